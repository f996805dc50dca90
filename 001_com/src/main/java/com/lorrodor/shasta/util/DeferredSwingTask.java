/*
 * Runnable that computes the owner's value on the current thread, stores it, clears the owner's
 * recorded thread, and then queues a follow-up Runnable on the Swing event thread.
 */
package com.lorrodor.shasta.util;

import javax.swing.SwingUtilities;

class DeferredSwingTask implements Runnable {

    //
    // Instance Data
    //

    final Runnable task;
    final ThreadedTask owner;

    //
    // Constructor
    //

    DeferredSwingTask(final ThreadedTask owner, final Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    //
    // Runnable Interface Defined
    //

    public void run() {
        try {
            ThreadedTask.storeValue(owner, owner.compute());
        } finally {
            ThreadedTask.getThreadRef(owner).clearThread();
        }
        // Reached only when compute and storeValue succeed; on an exception the thread is still
        // cleared, but the follow-up is never queued.
        SwingUtilities.invokeLater(task);
    }
}
