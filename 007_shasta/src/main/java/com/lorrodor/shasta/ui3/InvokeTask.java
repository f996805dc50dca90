package com.lorrodor.shasta.ui3;

/**
 * Task that runs a download task.
 * 
 */
class InvokeTask implements Runnable {
    /**
     * Creates the task.
     * 
     * @param fileImportDialog
     *            the import dialog
     * @param downloadTask
     *            the task
     */
    InvokeTask(final FileImportDialog fileImportDialog,
               final DownloadTask downloadTask) {
        owner = fileImportDialog;
        task = downloadTask;
    }

    /**
     * Activation method.
     */
    public void run() {
        task.start2();
    }

    /**
     * Delegate worker.
     */
    final DownloadTask task;

    /**
     * Owner object.
     */
    final FileImportDialog owner;
}
