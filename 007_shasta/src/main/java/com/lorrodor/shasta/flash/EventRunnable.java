package com.lorrodor.shasta.flash;

/**
 * A GUI-safe event runnable.
 */
class EventRunnable
implements Runnable {
    /** The event. */
    private LoadEvent evt;

    /**
     * Creates an instance of this class.
     * @param evt the event to convey
     */
    public EventRunnable(LoadEvent evt) {
        this.evt = evt;
    }

    /**
     * Runs the object.
     */
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        LoaderManager.getInstance().notifyListeners(this.evt);
    }
}
