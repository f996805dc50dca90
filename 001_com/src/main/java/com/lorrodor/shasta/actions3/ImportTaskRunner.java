/*
 * Wraps a FileImportTask as a Runnable so ImportPagesAction can queue it, and run simply calls the
 * task's start2.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.insert.FileImportTask;

class ImportTaskRunner implements Runnable {
    final FileImportTask task;
    final ImportPagesAction owner;

    ImportTaskRunner(ImportPagesAction importPagesAction, FileImportTask fileImportTask) {
        this.owner = importPagesAction;
        this.task = fileImportTask;
    }

    public void run() {
        this.task.start2();
    }
}
