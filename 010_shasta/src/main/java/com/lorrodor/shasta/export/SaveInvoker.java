package com.lorrodor.shasta.export;

/**
 * Starts the PdfExporter of ExportTableAction once the progress dialog is shown
 * (as 011 lb.export.ExportFolderRunnable / 001 actions2.ProxyRunnableTwo).
 */
class SaveInvoker implements Runnable {
    final ExportTableAction owner;
    final PdfExporter target;

    SaveInvoker(ExportTableAction owner, PdfExporter task) {
        this.owner = owner;
        this.target = task;
    }

    @Override
    public void run() {
        target.start2();
    }
}
