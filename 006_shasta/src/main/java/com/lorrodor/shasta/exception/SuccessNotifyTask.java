/*
 * Runs on the Swing event thread to pass a send result and its SendReportThread's dialog to
 * QErrorReportDialog.showResultOf.
 */
package com.lorrodor.shasta.exception;

class SuccessNotifyTask implements Runnable {
    final boolean success;
    final SendReportThread owner;
    
    SuccessNotifyTask(SendReportThread th, boolean flag) {
        owner = th;
        success = flag;
    }

    public void run() {
        QErrorReportDialog.showResultOf(owner.dialog, success);
    }
}
