/*
 * Runs a PrinterJob on its own thread while a progress Task tracks which sheet is being printed.
 * runPrintJob sets the progress range, registers this object as a PrintListener of the
 * PagePrinter, starts the thread and then the Task, and unregisters once Task.start returns. run
 * prints and records any failure so that runPrintJob can rethrow it. onPrintEvent updates the
 * progress, and it cancels the print once the Task has completed.
 */
package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

public class PrintJobThread extends Thread implements PrintListener {

    private PrinterJob printerJob;
    private PrintRequestAttributeSet attributes;
    private PagePrinter pagePrinter;
    /**
     * Set by run on the print thread and read by runPrintJob afterwards; null means there was no
     * failure.
     */
    private PrinterException failure;
    /**
     * Created in runPrintJob before the thread starts, because run and onPrintEvent both use it.
     */
    private Task progressDialog;
    private static String threadName = decode(encodeChars(""));

    public PrintJobThread(PrinterJob printerJob, PrintRequestAttributeSet attributes, PagePrinter pagePrinter) {
        super(threadName);
        this.printerJob = printerJob;
        this.attributes = attributes;
        this.pagePrinter = pagePrinter;
        this.failure = null;
    }

    public void runPrintJob() throws PrinterException {

        // compute number of pages
        int jobPages = pagePrinter.getPageCount();
        // Only the first range the user chose is used. For example, pages 2-10 of a 6-sheet job
        // give nn = min(10, 6) = 6 and pp = 2, so 5 pages.
        if (attributes.containsKey(PageRanges.class)) {
            PageRanges userRange = (PageRanges)attributes.get(PageRanges.class);
            int[][] members = userRange.getMembers();
            int nn, pp = members[0][0];
            nn = members[0][1];
            nn = Math.min(nn, jobPages);
            pp = Math.min(pp, nn);
            jobPages = nn - pp + 1;
        }
        // An empty range starts nothing, so no dialog appears and no exception is thrown.
        if (jobPages < 1) {
            return;
        }

        // create progress dialog
        progressDialog = new Task(dialogTitle);
        progressDialog.setMinimum(0);
        progressDialog.setMaximum(jobPages);
        progressDialog.setEnabled(true);

        // start printing thread
        pagePrinter.addListener(this);
        start();
        progressDialog.start();
        pagePrinter.removeListener(this);
        // A failure recorded by run is rethrown here, on the thread that called runPrintJob.
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * A PrinterException is kept only if the Task has not completed yet, so a failure after the
     * Task has ended is dropped. complete is called after a normal return or a PrinterException.
     */
    public void run() {
        try {
            printerJob.print(attributes);
        }
        catch (PrinterException e) {
            if (progressDialog.isCompleted() == false) {
                failure = e;
            }
        }
        progressDialog.complete();
    }

    /**
     * Called from PagePrinter.print for each sheet. Cancelling the event makes print cancel the
     * PrinterJob and return NO_SUCH_PAGE.
     */
    public void onPrintEvent(PrintProgress event) {

        // if dialog is cancelled, also cancel event
        if (progressDialog.isCompleted()) {
            event.cancel();
            if (!PageSetupDialog.reversed) {
                return;
            }
        }

        // update progress dialog
        ResourceManager resources = ResourceManager.getInstance();
        String msg = resources.formatString(progressFormat,
                                            new Object[] {
                                                              new Integer(event.getPageIndex() + 1),
                                                              new Integer(progressDialog.getMaximum())});
        // Progress uses 1-based sheet numbers against the maximum set in runPrintJob.
        progressDialog.setValue(event.getPageIndex() + 1);
        progressDialog.setMessage(msg);
    }

    /**
     * Format passed to ResourceManager.formatString together with the current and total page
     * numbers.
     */
    private static final String progressFormat = decode(encodeChars("")); // $NON-NLS-1$
    private static final String dialogTitle = ResourceManager.getInstance().getString(decode(encodeChars(""))); // $NON-NLS-1$


    /**
     * Changes the array in place by XORing each char with one of five keys, chosen by position
     * modulo 5, and returns the interned result.
     */
    private static String decode(char[] s) {
        for (int i = 0, n = s.length; i < n; i++) {
            char c = s[i];
            if (i % 5 == 0) { s[i] = (char)(c ^ 0x0E); } else
            if (i % 5 == 1) { s[i] = (char)(c ^ 0x61); } else
            if (i % 5 == 2) { s[i] = (char)(c ^ 0x29); } else
            if (i % 5 == 3) { s[i] = (char)(c ^ 0x26); } else
                { s[i] = (char)(c ^ 0x11); }
        }
        return new String(s).intern();
    }

    private static char[] encodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x11);
        }
        return c;
    }
}
