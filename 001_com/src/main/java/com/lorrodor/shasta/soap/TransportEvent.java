/*
 * A progress snapshot for one upload, giving the bytes written so far out of the total, with the
 * connection as the event source. Listeners may set cancelled to ask ProgressMessage to stop, and
 * ProgressMessage checks that flag only on the events it fires after writing a chunk.
 */
package com.lorrodor.shasta.soap;

import java.util.EventObject;

public final class TransportEvent extends EventObject {

    private int current, total;
    private boolean cancelled;

    //~ Constructors

    public TransportEvent(SoapConnection transport, int total, int current) {
        super(transport);

        this.current = current;
        this.total = total;
        cancelled = false;
    }

    public SoapConnection getTransport() {
        return (SoapConnection)getSource();
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean state) {
        cancelled = state;
    }
}
