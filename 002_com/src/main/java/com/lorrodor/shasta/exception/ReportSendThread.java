/*
 * Sends one error report off the Swing event thread. The constructor copies the email and message
 * text, run passes them and the dialog's error to ExceptionReporter.sendReport, and invokeLater
 * queues the result back through ReportResultNotifier.
 */
package com.lorrodor.shasta.exception;

import javax.swing.SwingUtilities;

class ReportSendThread extends Thread {
    private String email;
    private String message;
    final ErrorReportDialog dialog;

    public ReportSendThread(ErrorReportDialog dlg) {
        super();
        dialog = dlg;
        email = ErrorReportDialog.getEmailField(dialog).getText();
        message = ErrorReportDialog.getMessageArea(dialog).getText();
    }

    @Override
    public void run() {
        boolean result = ExceptionReporter.getInstance().sendReport(
                ErrorReportDialog.getError(dialog),
                email,
                message
        );

        SwingUtilities.invokeLater(new ReportResultNotifier(this, result));
    }
}
