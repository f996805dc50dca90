// Stands in for com.davisor.transformer.TransformerLogStream (the Davisor document converter, not
// served by any registry): told of each step of a conversion (each page written, the end), and keeps
// the status last set on it.
package com.davisor.transformer;

import com.davisor.transformer.event.TransformerTaskEvent;

public abstract class TransformerLogStream {

    private String status;
    private String statusMessage;

    /** Told of a step of the conversion. */
    public abstract void notify(TransformerTaskEvent event);

    public synchronized void setStatus(String status, String message) {
        this.status = status;
        this.statusMessage = message;
    }

    public synchronized String getStatus() {
        return status;
    }

    public synchronized String getStatusMessage() {
        return statusMessage;
    }
}
