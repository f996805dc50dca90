/*
 * Runnable that calls start2 on its export task when run; the owning action is only stored.
 */
package com.lorrodor.shasta.actions2;

class DialogRunner implements Runnable {
    final ImageExportTask task;
    final ExportRecordsAction owner;

    DialogRunner(ExportRecordsAction orig, ImageExportTask task) {
        owner = orig;
        this.task = task;
    }

    public void run() {
        task.start2();
    }
}
