package com.lorrodor.shasta.pagerender;

/**
 * Starts the page progress reporter of {@link PageRenderer} on the event
 * thread, before the progress dialog opens (as actions2.DialogRunner does for its task).
 */
class TaskStarter implements Runnable {
    final PageRenderer owner;
    final ProgressReporter task;

    TaskStarter(PageRenderer owner, ProgressReporter task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.start2();
    }
}
