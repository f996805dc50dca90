package com.lorrodor.shasta.exception;

/**
 * Runs on the event thread after a report was sent: shows the send result in the
 * dialog of the sending thread.
 */
final class ReportResultNotifier implements Runnable
{
    final SendReportThread owner;
    final boolean success;

    ReportResultNotifier(SendReportThread owner, boolean success)
    {
        this.owner = owner;
        this.success = success;
    }

    public void run()
    {
        ErrorSubmitDialog.showResultOf(owner.dialog, success);
    }
}
