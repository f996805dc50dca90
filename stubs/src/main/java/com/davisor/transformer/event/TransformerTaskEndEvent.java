// Stands in for com.davisor.transformer.event.TransformerTaskEndEvent (the Davisor document converter,
// not served by any registry): the conversion is over, done or stopped by a fault.
package com.davisor.transformer.event;

import com.davisor.transformer.TransformerArguments;

public class TransformerTaskEndEvent extends TransformerTaskEvent {

    private final Throwable fault;

    public TransformerTaskEndEvent(TransformerArguments arguments, Throwable fault) {
        super(arguments);
        this.fault = fault;
    }

    /** Whether the conversion stopped before its end. */
    public boolean aborted() {
        return fault != null;
    }
}
