/*
 * Receives transformer events during a rendering pass and keeps three values that a polling
 * RenderProgressTask reads from its own thread: the latest page number, whether the task ended,
 * and whether it was aborted. A page-end event updates the page number from the output file's
 * name. A task-end event closes the transformer input, records the outcome and sets a status on
 * the transformer's log.
 */
package com.lorrodor.shasta.preview.render;

import com.davisor.transformer.TransformerLogStream;
import com.davisor.transformer.event.TransformerPageEndEvent;
import com.davisor.transformer.event.TransformerTaskEndEvent;
import com.davisor.transformer.event.TransformerTaskEvent;

/**
 * Track the number of pages generated.
 */
class PageProgressLog extends TransformerLogStream {
    
    /**
     * Starts at 0, which RenderProgressTask treats as no page yet because its own lastPage also
     * starts at 0.
     */
    private int pageNumber;
    private boolean finished;
    private boolean aborted;
    
    public PageProgressLog()
    {
        this.pageNumber = 0;
        this.finished = false;
    }

    /* (non-Javadoc)
     * @see com.davisor.transformer.TransformerLogStream#notify(com.davisor.transformer.event.TransformerTaskEvent)
     */
    public void notify(TransformerTaskEvent e)
    {   
        if (e instanceof TransformerTaskEndEvent) {

            TransformerTaskEndEvent ev = (TransformerTaskEndEvent)e;
            
        	// The input is closed only here, once the whole task has ended, before the outcome is
        	// recorded.
        	ev.getArguments().getInput().close();

            aborted = ev.aborted();
            // isFinished turns true here, and RenderProgressTask's polling loop ends on its next
            // check.
            finished = true;
            
            ev.getArguments().getLog().setStatus(strings[3], strings[2]);

            if (ThumbnailGenerator.renderDepth == 0) {
                return;
            }
        }

        if (e instanceof TransformerPageEndEvent) {
            parsePageNumber(((TransformerPageEndEvent)e).getPageOutputFile().getName());
        }
    }
    
    /**
     * Extracts the page number from the name of a page output file.
     */
    private void parsePageNumber(String fileName)
    {
        // The number is read from five characters past the last occurrence of one marker up to the
        // last occurrence of another; a missing end marker makes substring throw.
        String page = fileName.substring(fileName.lastIndexOf(strings[0]) + 5, fileName.lastIndexOf(strings[1]));
        // Stores the parsed number plus one, so a parsed 0 gives page 1 and a parsed 4 gives page
        // 5.
        pageNumber = new Integer(page).intValue() + 1;
    }
    
    /**
     * Returns the current page number.
     */
    public int getPageNumber()
    {
        return pageNumber;
    }
    
    /**
     * Returns true if we're done rendering.
     */
    public boolean isFinished()
    {
        return finished;
    }
    
    /**
     * Returns true if the task was stopped.
     */
    public boolean isAborted()
    {
        return aborted;
    }

	private static final String[] strings = {
		/* 0 */decode(""),
		/* 1 */decode(""),
		/* 2 */decode(""),
		/* 3 */decode(""),
	};

    /** Decodes an obfuscated string literal. */
    private static String decode(String s) {
        // XORs each character in place with one of five keys cycling by position, then interns the
        // result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
