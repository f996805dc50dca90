/*
 * Reopens a project for the owning FileSaveTask's owner, using the file the task holds.
 */
package com.lorrodor.shasta.ui4;

class RefreshRunnable implements Runnable {
    final FileSaveTask owner;

    RefreshRunnable(FileSaveTask owner) {
        this.owner = owner;
    }

    public void run() {
        OpenProjectDialog.openProjectFor(owner.owner, FileSaveTask.getFile(owner));
    }
}
