/*
 * Body of a task's worker thread: stores the computed value, then queues the callback on the Swing
 * event thread.
 */
package com.lorrodor.shasta.util;

import javax.swing.SwingUtilities;

class TaskCompletion implements Runnable {

    final BackgroundTask task;
    final Runnable callback;

    TaskCompletion(BackgroundTask backgroundTask, Runnable callback) {
        task = backgroundTask;
        this.callback = callback;
    }

    public void run() {
        try {
            task.setValue(task.compute());
        } finally {
            // This runs even if compute throws, though the callback is then never queued.
            task.threadHolder.clearThread();
        }
        SwingUtilities.invokeLater(callback);
    }
}
