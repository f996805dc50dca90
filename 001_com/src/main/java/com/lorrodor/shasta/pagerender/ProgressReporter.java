/*
 * Shows a transform's progress by polling a PageProgressLog every 50 ms from a minimum-priority
 * background thread that start2 launches. The thread updates the progress value and message only
 * when the log's page count changes, and calls stop once the log reports finished. The progress
 * range runs from 0 to the page count given to the constructor.
 */
package com.lorrodor.shasta.pagerender;

import com.lorrodor.shasta.compat.Task;

import java.text.MessageFormat;

final class ProgressReporter extends Task implements Runnable {
    private PageProgressLog progressLog;
    private int lastPage;
    private String fileName;
    private static final String taskName;

    public ProgressReporter(PageProgressLog log, int pageCount, String fileName) {
        super(taskName);
        this.progressLog = log;
        this.setEnabled(true);
        // Starting at 0 with lastPage 0 means the first update comes with the first nonzero page
        // count.
        this.setRange(0, pageCount);
        this.setProgress(0);
        this.lastPage = 0;
        this.fileName = fileName;
    }

    @Override
	public void start2() {
        final Thread t = new Thread(this, this.getName());
        t.setPriority(1);
        t.start();
        super.start2();
    }

    @Override
	public void run() {
        final int mono = PageRenderer.comparisons;
        // Stays indeterminate until a page count arrives, since no page has finished yet.
        this.setIndeterminate(true);
        this.setMessage(PageRenderer.getProgressTitle());
        ProgressReporter progressReporter = this;
        while (true) {
            while (!this.progressLog.isFinished()) {
                final int currentPage = this.progressLog.getPageCount();
                progressReporter = this;
                if (mono != 0) {
                    break;
                }
                // A count that stays at 3 across polls fires one update, not one every 50 ms.
                if (this.lastPage != currentPage) {
                    this.setIndeterminate(false);
                    this.setProgress(currentPage);
                    // The format receives the current page and the maximum, e.g. 4 and 10.
                    this.setMessage(MessageFormat.format(PageRenderer.getProgressFormat(), Integer.valueOf(currentPage), Integer.valueOf(this.getMaximum())));
                    this.fireUpdate();
                    this.lastPage = currentPage;
                }
                // An interrupted sleep is ignored and polling continues.
                try {
                    Thread.sleep(50L);
                }
                catch (Exception ex) {}
                if (mono == 0) {
                    continue;
                }
                progressReporter = this;
                break;
            }
            progressReporter.stop();
            return;
        }
    }

    static {
        // Static initialization sets taskName before any constructor passes it to super, with each
        // character XORed with a key picked by its index modulo 5.
        final char[] charArray = "".toCharArray();
        final int n = charArray.length;
        int n2 = 0;
        final char[] array = charArray;
        while (n > n2) {
            final char c = array[n2];
            int n3 = 0;
            switch (n2 % 5) {
                case 0: {
                    n3 = 77;
                    break;
                }
                case 1: {
                    n3 = 58;
                    break;
                }
                case 2: {
                    n3 = 15;
                    break;
                }
                case 3: {
                    n3 = 110;
                    break;
                }
                default: {
                    n3 = 77;
                    break;
                }
            }
            array[n2] = (char)(c ^ n3);
            n2++;
        }
        taskName = new String(array).intern();
    }
}
