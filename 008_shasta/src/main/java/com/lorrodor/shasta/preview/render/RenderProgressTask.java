/*
 * Turns a PageProgressLog into a progress bar. start2 launches a minimum-priority thread that runs
 * run(). run() polls the log every delay2 milliseconds and reports page changes as progress until
 * the log says rendering finished, then calls stop(). The range runs from 0 to the page count
 * given at construction, so progress equals pages done.
 */
package com.lorrodor.shasta.preview.render;

import com.lorrodor.shasta.compat.Task;

import java.text.MessageFormat;

/**
 * Progress bar task for rendering.
 */
class RenderProgressTask extends Task implements Runnable 
{
    private PageProgressLog owner;
    private int lastPage;
    private String fileName;
    
    public RenderProgressTask(PageProgressLog owner, int pageCount, String fileName)
    {
        super(strings);
        
        this.owner = owner;
        
        setEnabled(true);
        // The maximum set here is what getMaximum() later returns as the second number in the
        // progress message.
        setRange(0, pageCount);
        setProgress(0);
        lastPage = 0;
        this.fileName = fileName;
    }

    @Override
    public void start2()
    {
        // Polling runs on its own thread so the caller of start2 is not blocked while rendering
        // proceeds.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        
        super.start2();
    }
    
    /* Time to sleep (millis) between polls of the page progress. */
    private static final long delay2 = 50;
    
    @Override
    public void run()
    {
        // Read once when the thread starts; if renderDepth is nonzero at that moment the loop
        // never runs and the task stops at once.
        boolean logging = ThumbnailGenerator.renderDepth == 0;
        
        setIndeterminate(true);
        setMessage(ThumbnailGenerator.getTitleText());

        while (!owner.isFinished() && logging) {

            int pageNumber = owner.getPageNumber();

            /* Update the job only when the page changes. */
            if (lastPage != pageNumber) {
                // For example, with a page count of 12 and the log at page 3, progress becomes 3
                // and the label pattern is filled with 3 and 12. The bar leaves indeterminate mode
                // on the first page change.
                setIndeterminate(false);
                setProgress(pageNumber);
                setMessage(MessageFormat.format(ThumbnailGenerator.getLabelText(), 
                    new Object[] {
                        Integer.valueOf(pageNumber),
                        Integer.valueOf(getMaximum())
                    }));
                fireUpdate();
                lastPage = pageNumber;
            }
            
            try {
                // An interrupted sleep is ignored and polling simply continues.
                Thread.sleep(delay2);
            } 
            catch (Exception e) {
            }
        }

        stop();
    }

	private static final String strings = decode("");

    /** Decodes an obfuscated string literal. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
