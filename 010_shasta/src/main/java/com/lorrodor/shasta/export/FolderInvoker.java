package com.lorrodor.shasta.export;

/**
 * Starts the FileExporter of ExportFolderAction once the progress dialog is shown
 * (as 011 lb.export.ExportFolderRunnable / 001 actions2.ProxyRunnableTwo).
 */
class FolderInvoker implements Runnable {
    final ExportFolderAction owner;
    final FileExporter target;

    FolderInvoker(ExportFolderAction owner, FileExporter task) {
        this.owner = owner;
        this.target = task;
    }

    @Override
    public void run() {
        target.start2();
    }
}
