/*
 * Runnable that calls start2 on the FileImportTask it was built with; the dialog is only stored.
 */
package com.lorrodor.shasta.ui3;

final class ParentTargetRunnable implements Runnable {
    final FileImportTask target;
    final FileOpenDialog parent;

    ParentTargetRunnable(FileOpenDialog dialog, FileImportTask task) {
        parent = dialog;
        target = task;
    }

    @Override
    public void run() {
        target.start2();
    }

}
