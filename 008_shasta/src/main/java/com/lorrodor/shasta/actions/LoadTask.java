/*
 * Runnable that, when run, only calls start2 on the held PdfExportTask, so that call can be queued
 * anywhere a Runnable is accepted.
 */
package com.lorrodor.shasta.actions;

class LoadTask implements Runnable {

    final ExportFileAction owner;
    final PdfExportTask loader;

    LoadTask(ExportFileAction owner, PdfExportTask loader) {
        this.owner = owner;
        this.loader = loader;
    }
    
    @Override
    public void run() {
        loader.start2();
    }
}
