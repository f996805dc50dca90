/*
 * Delivers a send outcome on the event thread by passing it to ErrorReportDialog.setResult for the
 * sending thread's dialog.
 */
package com.lorrodor.shasta.exception;

class SendResultTask implements Runnable {
    final ReportSendThread sender;

    final boolean succeeded;

    SendResultTask(ReportSendThread sender, boolean succeeded) {
        this.sender = sender;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        ErrorReportDialog.setResult(sender.dialog, succeeded);
    }
}
