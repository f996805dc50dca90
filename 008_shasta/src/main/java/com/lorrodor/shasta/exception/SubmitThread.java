package com.lorrodor.shasta.exception;

import javax.swing.SwingUtilities;

/**
 * Sends the report of an ActivationFailureDialog in the background and shows
 * the result in the dialog (as 002 exception.ReportSendThread for its
 * ErrorReportDialog).
 */
class SubmitThread extends Thread {
    private final String key;
    private final String details;
    final ActivationFailureDialog dialog;

    SubmitThread(ActivationFailureDialog dialog) {
        this.dialog = dialog;
        key = ActivationFailureDialog.getKeyField(dialog).getText();
        details = ActivationFailureDialog.getDetailsArea(dialog).getText();
    }

    @Override
    public void run() {
        final boolean result = ExceptionReporter.getInstance().sendReport(
                ActivationFailureDialog.getCause(dialog), key, details);
        SwingUtilities.invokeLater(() -> ActivationFailureDialog.showResultFor(dialog, result));
    }
}
