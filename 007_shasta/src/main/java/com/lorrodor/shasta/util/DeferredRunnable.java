/*
 * Computes an AsyncTask's value on the calling thread, then passes a follow-up Runnable to the
 * Swing event thread.
 */
package com.lorrodor.shasta.util;

import javax.swing.SwingUtilities;

class DeferredRunnable implements Runnable {
    final Runnable task;

    final AsyncTask owner;

    DeferredRunnable(AsyncTask owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        try {
            AsyncTask.setValueOf(owner, owner.compute());
        } finally {
            AsyncTask.threadOf(owner).clearThread();
        }
        // Skipped if compute throws, because the exception propagates after the finally block.
        SwingUtilities.invokeLater(task);
    }
}
