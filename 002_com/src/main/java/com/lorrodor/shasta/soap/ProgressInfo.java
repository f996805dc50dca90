/*
 * Carries one progress report: the Session that raised it, the total byte count, the bytes sent so
 * far and a cancel flag that listeners may set.
 */
package com.lorrodor.shasta.soap;

import java.util.EventObject;

public class ProgressInfo extends EventObject {
    private int transferred;
    private int total;
    private boolean cancelled;

    /**
     * The second argument is the total and the third is the transferred count.
     */
    public ProgressInfo (Session session, int i, int j) {
        super(session);
        transferred = j;
        total = i;
        cancelled = false;
    }

    public Session getTransport () {
        return (Session) getSource();
    }

    public int getTransferred () {
        return transferred;
    }

    public int getTotal () {
        return total;
    }

    public boolean isCancelled () {
        return cancelled;
    }

    /**
     * ChunkedTransportMessage reads this flag after fireProgress returns, so setting it during
     * progressChanged aborts the upload.
     */
    public void setCancelled (boolean flag) {
        cancelled = flag;
    }
}
