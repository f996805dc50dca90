package com.lorrodor.shasta.lb.export;

/**
 * Starts the PdfExportTask of ExportEntriesAction once the progress dialog is shown
 * (as the 001 actions2.ProxyRunnable of ExportFileAction).
 */
class ExportEntriesRunnable implements Runnable {

    final ExportEntriesAction owner;
    final PdfExportTask target;

    ExportEntriesRunnable(ExportEntriesAction owner, PdfExportTask task) {
        this.owner = owner;
        this.target = task;
    }

    public void run() {
        target.start2();
    }
}
