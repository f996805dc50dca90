/*
 * Sends a filled-in error dialog's report on its own thread. Contact and comment text are read
 * once in the constructor, and run hands the send result back to the Swing event thread through
 * ReportResultNotifier.
 */
package com.lorrodor.shasta.exception;

import javax.swing.SwingUtilities;

final class SendReportThread extends Thread
{
    final ErrorSubmitDialog dialog;

    private String userComment;

    private String userContact;

    public SendReportThread(ErrorSubmitDialog _dialog)
    {
        super();
        this.dialog = _dialog;
        this.userContact = ErrorSubmitDialog.getContactField(dialog).getText();
        this.userComment = ErrorSubmitDialog.getCommentArea(dialog).getText();
    }

    public void run()
    {
        boolean success = ErrorReporter.getInstance().sendReport(ErrorSubmitDialog.getError(dialog), this.userContact, this.userComment);
        SwingUtilities.invokeLater(new ReportResultNotifier(this, success));
    }

}
