/*
 * Tracks a transform task's progress from the events the transformer sends to its log stream.
 * Page-end events update a page count parsed from the page's output file name. The task-end event
 * closes the task's input, records whether the task was aborted, marks the log finished and sets a
 * status on the task's log. ProgressReporter polls isFinished and getPageCount from its own thread
 * to drive the progress display.
 */
package com.lorrodor.shasta.pagerender;

import com.davisor.transformer.TransformerLogStream;
import com.davisor.transformer.event.TransformerPageEndEvent;
import com.davisor.transformer.event.TransformerTaskEndEvent;
import com.davisor.transformer.event.TransformerTaskEvent;

final class PageProgressLog extends TransformerLogStream {
    /**
     * Number of pages done so far, one more than the last page number seen.
     */
    private int pageCount;
    private boolean finished;
    private boolean aborted;
    private static final String[] strings;

    public PageProgressLog() {
        this.pageCount = 0;
        this.finished = false;
    }

    @Override
	public void notify(TransformerTaskEvent event) {
        if (event instanceof TransformerTaskEndEvent) {
            TransformerTaskEndEvent e = (TransformerTaskEndEvent)event;
            e.getArguments().getInput().close();
            this.aborted = e.aborted();
            this.finished = true;
            e.getArguments().getLog().setStatus(PageProgressLog.strings[3], PageProgressLog.strings[2]);
            if (PageRenderer.comparisons != 0) {
                return;
            }
        }
        if (event instanceof TransformerPageEndEvent) {
            final TransformerPageEndEvent e2 = (TransformerPageEndEvent)event;
            this.parsePageNumber(e2.getPageOutputFile().getName());
        }
    }

    private void parsePageNumber(final String fileName) {
        // The number is taken from five characters past the last strings[1] up to the last
        // strings[0]; if strings[1] is absent, lastIndexOf gives -1 and the start is 4.
        final int start = fileName.lastIndexOf(PageProgressLog.strings[1]) + 5;
        final int end = fileName.lastIndexOf(PageProgressLog.strings[0]);
        final String pageNumberString = fileName.substring(start, end);
        // Adding one turns the last page number into a count, e.g. a name holding 3 gives 4;
        // non-numeric text makes the Integer constructor throw NumberFormatException.
        this.pageCount = new Integer(pageNumberString) + 1;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] array = s.toCharArray();
        final int n = array.length;
        int n2 = 0;
        while (n > n2) {
            final char c = array[n2];
            int n3 = 0;
            switch (n2 % 5) {
                case 0: {
                    n3 = 118;
                    break;
                }
                case 1: {
                    n3 = 91;
                    break;
                }
                case 2: {
                    n3 = 97;
                    break;
                }
                case 3: {
                    n3 = 76;
                    break;
                }
                default: {
                    n3 = 32;
                    break;
                }
            }
            array[n2] = (char)(c ^ n3);
            n2++;
        }
        return new String(array).intern();
    }

    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }
}
