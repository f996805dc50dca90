/*
 * Wraps a SlideTransferTask as a Runnable for ResizeAction to queue, and run just calls the task's
 * start2.
 */
package com.lorrodor.shasta.actions3;

class ResizeTaskRunner implements Runnable {
    final SlideTransferTask task;
    final ResizeAction owner;

    ResizeTaskRunner(ResizeAction resizeAction, SlideTransferTask slideTransferTask) {
        this.owner = resizeAction;
        this.task = slideTransferTask;
    }

    public void run() {
        this.task.start2();
    }
}
