package com.lorrodor.shasta.util;

/** Task to be run while progress dialog is shown. */
class ImportTaskRunner implements Runnable {
    final ImageLoader task;

    final FileImportAction owner;

    /** Creates a new instance of ImportTaskRunner. */
    ImportTaskRunner(FileImportAction owner, ImageLoader task) {
        super();
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.start2();
    }
}
