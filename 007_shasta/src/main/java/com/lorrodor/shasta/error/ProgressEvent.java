/*
 * Carries one progress step's byte counts from a CallTransport to its listeners, along with a
 * cancel flag that a listener can set to stop the writer.
 */
package com.lorrodor.shasta.error;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

    private int bytesSent;
    private int totalBytes;
    private boolean cancelled;

    /**
     * The arguments come as total and then sent, the reverse of the field order.
     */
    public ProgressEvent(CallTransport calltransport, int i, int j) {

        super(calltransport);
        bytesSent = j;
        totalBytes = i;
        cancelled = false;
    }

    public CallTransport getTransport() {

        return (CallTransport)getSource();
    }

    public int getBytesSent() {

        return bytesSent;
    }

    public int getTotalBytes() {

        return totalBytes;
    }

    public boolean isCancelled() {

        return cancelled;
    }

    public void setCancelled(boolean flag) {

        cancelled = flag;
    }

}
