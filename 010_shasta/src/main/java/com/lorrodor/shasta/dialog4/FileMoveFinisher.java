package com.lorrodor.shasta.dialog4;

/**
 * Imports the converted file of a finished FileMoveTask into its dialog on the
 * event thread (as 003 ui3.ImportCompletion).
 */
final class FileMoveFinisher implements Runnable {
    final FileMoveTask task;

    FileMoveFinisher(FileMoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ProjectImportDialog.importFileFor(task.owner, FileMoveTask.getFile(task));
    }
}
