// Stands in for com.davisor.transformer.event.TransformerTaskEvent (the Davisor document converter,
// not served by any registry): a step of a conversion, with the conversion's arguments.
package com.davisor.transformer.event;

import com.davisor.transformer.TransformerArguments;

public class TransformerTaskEvent {

    private final TransformerArguments arguments;

    public TransformerTaskEvent(TransformerArguments arguments) {
        this.arguments = arguments;
    }

    public TransformerArguments getArguments() {
        return arguments;
    }
}
