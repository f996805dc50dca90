/*
 * Adapts a task's onStart hook to a Runnable for the Swing event queue.
 */
package com.lorrodor.shasta.util;

class TaskStarter implements Runnable {
    final BackgroundTask task;
    TaskStarter(BackgroundTask backgroundTask) {
        task = backgroundTask;
    }
    public void run() {
        task.onStart();
    }
}
