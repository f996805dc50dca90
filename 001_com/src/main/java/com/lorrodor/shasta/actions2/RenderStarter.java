package com.lorrodor.shasta.actions2;

/**
 * Starts the frame import task of {@link ImportFramesAction} on the event
 * thread (as {@link DialogRunner} does for ExportRecordsAction).
 */
class RenderStarter implements Runnable {
    final ImportFramesAction owner;
    final PageRenderTask task;

    RenderStarter(ImportFramesAction owner, PageRenderTask task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.start2();
    }
}
