// Stands in for the arguments of a conversion of the Davisor document converter
// (com.davisor.transformer, not served by any registry): input, settings, output and log, as given.
package com.davisor.transformer;

public class TransformerArguments {

    private final TransformerInputFile input;
    private final TransformerParameters parameters;
    private final TransformerOutput output;
    private final TransformerLogStream log;

    public TransformerArguments(TransformerInputFile input, TransformerParameters parameters,
            TransformerOutput output, TransformerLogStream log) {
        this.input = input;
        this.parameters = parameters;
        this.output = output;
        this.log = log;
    }

    public TransformerInputFile getInput() {
        return input;
    }

    public TransformerParameters getParameters() {
        return parameters;
    }

    public TransformerOutput getOutput() {
        return output;
    }

    public TransformerLogStream getLog() {
        return log;
    }
}
