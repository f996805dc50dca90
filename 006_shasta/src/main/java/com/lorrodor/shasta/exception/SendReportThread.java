/*
 * Sends an error report on a background thread so the network call does not block the dialog. The
 * constructor copies the dialog's field texts on the creating thread, run passes them with the
 * dialog's error to sendReport, and the result goes back through a SuccessNotifyTask.
 */
package com.lorrodor.shasta.exception;

import javax.swing.SwingUtilities;

class SendReportThread extends Thread {
    final QErrorReportDialog dialog;
    private String description, contactInfo;
    
    public SendReportThread(QErrorReportDialog dlg) {
        super();
        dialog = dlg;
        description = QErrorReportDialog.getEmailField(dialog).getText();
        contactInfo = QErrorReportDialog.getCommentArea(dialog).getText();
    }

    public void run() {
        
        boolean success = ExceptionReporter.getInstance().sendReport(QErrorReportDialog
			.getError(dialog), description, contactInfo);
            
        // invokeLater hands the result to the Swing event thread, where the dialog may be updated.
        SwingUtilities.invokeLater(new SuccessNotifyTask(this, success));
    }
}
