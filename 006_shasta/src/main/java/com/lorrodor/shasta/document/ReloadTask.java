package com.lorrodor.shasta.document;

/**
 * Opens the source of a backup copy task through the document manager.
 */
class ReloadTask implements Runnable {

    ReloadTask(final BackupCopyTask owner) {
        this.owner = owner;
    }

    final BackupCopyTask owner;

    public void run() {
       DocumentManager.getInstance().openFile(BackupCopyTask.getSource(owner));
    }
}
