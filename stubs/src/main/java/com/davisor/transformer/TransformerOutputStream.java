// Stands in for com.davisor.transformer.TransformerOutputStream (the Davisor document converter, not
// served by any registry): a stream the converted document is written to (a PDF document as the XML of
// its pages' text, whatever the format given: the format is named in messages only).
package com.davisor.transformer;

import java.io.OutputStream;

public class TransformerOutputStream extends TransformerOutput {

    private final OutputStream stream;
    private final String format;

    public TransformerOutputStream(OutputStream stream, String format) {
        this.stream = stream;
        this.format = format;
    }

    public OutputStream getStream() {
        return stream;
    }

    public String describe() {
        return "a stream of format \"" + format + "\"";
    }
}
