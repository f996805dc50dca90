package com.lorrodor.shasta.lb.export;

/**
 * Starts the ImageExportTask of ExportOptionsAction once the progress dialog is shown
 * (as the 001 actions2.ProxyRunnable of ExportFileAction).
 */
class ExportOptionsRunnable implements Runnable {

    final ExportOptionsAction owner;
    final ImageExportTask target;

    ExportOptionsRunnable(ExportOptionsAction owner, ImageExportTask task) {
        this.owner = owner;
        this.target = task;
    }

    public void run() {
        target.start2();
    }
}
