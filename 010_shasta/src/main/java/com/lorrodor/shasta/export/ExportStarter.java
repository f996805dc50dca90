package com.lorrodor.shasta.export;

/**
 * Starts the PageExporter of ExportAction2 once the progress dialog is shown
 * (as 011 lb.export.ExportFolderRunnable / 001 actions2.ProxyRunnableTwo).
 */
class ExportStarter implements Runnable {
    final ExportAction2 owner;
    final PageExporter target;

    ExportStarter(ExportAction2 owner, PageExporter task) {
        this.owner = owner;
        this.target = task;
    }

    @Override
    public void run() {
        target.start2();
    }
}
