/*
 * Wraps one TransferEvent so that whichever thread runs this Runnable delivers it through the
 * owning transfer's fireEvent.
 */
package com.lorrodor.shasta.ftp;

public class TaskRunnable implements Runnable {

    private TransferEvent task;

    final FtpTransfer owner;

    public TaskRunnable(FtpTransfer transfer, TransferEvent task) {
        owner = transfer;
        this.task = task;
    }

    @Override
    public void run() {
        owner.fireEvent(task);
    }
}
