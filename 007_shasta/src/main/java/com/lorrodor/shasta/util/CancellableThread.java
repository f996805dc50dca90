package com.lorrodor.shasta.util;

/**
 * Cancellable thread to be used in various work flows.
 * 
 */
public abstract class CancellableThread extends Thread {
    /** True when thread has been cancelled. */
    private boolean cancelled = false;

    /** Creates new instance of CancellableThread. */
    public CancellableThread(String taskName) {
        super(taskName);
    }

    /** Cancel this thread. */
    public void cancel() {
        cancelled = true;
    }

    /** Returns true if this thread has been cancelled. */
    public boolean isCancelled() {
        return (cancelled);
    }
}
