/*
 * Sends an error report off the event thread and hands the outcome back to it: the dialog's field
 * texts are read once in the constructor, run calls ExceptionReporter.sendReport, and
 * SendResultTask delivers the result through invokeLater.
 */
package com.lorrodor.shasta.exception;

import javax.swing.SwingUtilities;

/**
 * Thread that sends error report to server.
 */
class ReportSendThread
	extends Thread {

	private String title;

	private String description;

	final ErrorReportDialog dialog;

	public ReportSendThread(
			final ErrorReportDialog dialog) {
		super();

		this.dialog = dialog;

		// title holds the email field's text and is passed as sendReport's email argument.
		this.title = ErrorReportDialog.getEmailField(dialog).getText();
		this.description = ErrorReportDialog.getMessageArea(dialog).getText();
	}

	@Override
	public void run() {
        boolean result =
        	ExceptionReporter
        		.getInstance()
        			.sendReport(
        		ErrorReportDialog.getError(dialog),
        				this.title,
                        this.description
        	);

        // Show the report result
        SwingUtilities
        	.invokeLater(
        		new SendResultTask(
        		this,
        		result
        	)
        );
    }

}
