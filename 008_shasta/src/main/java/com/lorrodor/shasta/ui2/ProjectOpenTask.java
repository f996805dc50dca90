/*
 * Wraps a FileTransferTask as a Runnable so ProjectOpenDialog can queue its start with
 * invokeLater; run only calls start.
 */
package com.lorrodor.shasta.ui2;

class ProjectOpenTask implements Runnable {
    final ProjectOpenDialog dialog;
    final FileTransferTask task;

    ProjectOpenTask(ProjectOpenDialog dialog, FileTransferTask task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        task.start();
    }
}
