package com.lorrodor.shasta.flash;

/**
 * A callback object that removes the manager from its own listeners.
 */
class NotifyRunnable
implements Runnable {
    /** The owner of this object. */
    final LoaderManager owner;

    /**
     * Creates an istance of the class.
     * @param owner the owner
     */
    NotifyRunnable(LoaderManager owner) {
        this.owner = owner;
    }

    /**
     * Runs the object.
     */
    public void run() {
        this.owner.removeListener(this.owner);
    }
}
