/*
 * This Runnable is meant for the event thread and passes the task's file, which is the copy if one
 * was made, to FileImportDialog.loadFileFor.
 */
package com.lorrodor.shasta.ui3;

class SaveCompleteNotifier implements Runnable {
    
    final FileSaveTask task;

    SaveCompleteNotifier(FileSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        FileImportDialog.loadFileFor(task.owner, FileSaveTask.getSourceFile(task));
    }
}
