package com.lorrodor.shasta.ui5;

/**
 * Starts the file import task of a project capture on the event thread
 * (as actions3.ImportTaskRunner does for the page import).
 */
class ProjectCaptureRunnable implements Runnable {
    final FileProcessTask task;
    final ProjectCaptureTask owner;

    ProjectCaptureRunnable(ProjectCaptureTask owner, FileProcessTask task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        this.task.start2();
    }
}
