/*
 * Reopens the owning BackupSaveTask's source file through DocumentController when it runs.
 */
package com.lorrodor.shasta.document;

class DocumentUpdateTask implements Runnable {

    final BackupSaveTask owner;

    DocumentUpdateTask(BackupSaveTask outer_this) {
        super();
        owner = outer_this;
    }

    public void run() {
        // The file is read from the owner only at run time, not when the task is built.
        DocumentController.getInstance().openFile(BackupSaveTask.getSourceFile(owner));
    }
}
