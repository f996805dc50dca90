/*
 * Runnable that, when run, only calls start2 on the held FileCopyTask, so that call can be queued
 * anywhere a Runnable is accepted.
 */
package com.lorrodor.shasta.actions;

class CloseTask implements Runnable {

    final ExportDirectoryAction owner;
    final FileCopyTask closer;

    CloseTask(ExportDirectoryAction owner, FileCopyTask closer) {
        this.owner = owner;
        this.closer = closer;
    }

    @Override
    public void run() {
        closer.start2();
    }
}
