package com.lorrodor.shasta.render;

/**
 * Starts the page progress thread of {@link PageRenderer} on the event
 * thread, before the progress dialog opens (as 001 pagerender.TaskStarter).
 */
class RenderFinishTask implements Runnable {
    final PageRenderer owner;
    final PageProgressThread task;

    RenderFinishTask(PageRenderer owner, PageProgressThread task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.start2();
    }
}
