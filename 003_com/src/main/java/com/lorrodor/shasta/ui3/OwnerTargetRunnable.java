/*
 * Runnable that calls start2 on the FileLoadTask it was built with; the dialog is only stored.
 */
package com.lorrodor.shasta.ui3;

final class OwnerTargetRunnable implements Runnable {
    final FileLoadTask target;
    final FileOpenDialog owner;

    OwnerTargetRunnable(FileOpenDialog dialog, FileLoadTask task) {
        owner = dialog;
        target = task;
    }

    @Override
    public void run() {
        target.start2();
    }

}
