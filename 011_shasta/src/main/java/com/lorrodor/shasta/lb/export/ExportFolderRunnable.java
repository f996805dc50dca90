package com.lorrodor.shasta.lb.export;

/**
 * Starts the MediaExportTask of ExportFolderAction once the progress dialog is shown
 * (as the 001 actions2.ProxyRunnable of ExportFileAction).
 */
class ExportFolderRunnable implements Runnable {

    final ExportFolderAction owner;
    final MediaExportTask target;

    ExportFolderRunnable(ExportFolderAction owner, MediaExportTask task) {
        this.owner = owner;
        this.target = task;
    }

    public void run() {
        target.start2();
    }
}
