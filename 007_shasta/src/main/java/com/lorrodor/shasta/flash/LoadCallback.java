package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.SaveListener;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.view.BasePage;

/**
 * A callback object that resumes a load after the document is saved,
 * or reports the load as cancelled.
 */
class LoadCallback
implements SaveListener {
    /** The owner of this object. */
    final LoaderManager owner;
    /** The resource to use. */
    private BasePage resource;
    /** The options. */
    private BaseEntry options;
    /** The listener. */
    private BaseItem listener;
    /** The retry index. */
    private int retryIndex;
    /** The debug message. */
    private static final String logMessage = new String(xorChars("")).intern();

    /**
     * Creates an istance of the class.
     * @param owner the owner
     * @param resource the resource to use
     * @param options the options
     * @param listener the listener
     * @param retry the retry index
     */
    public LoadCallback(LoaderManager owner, BasePage resource, BaseEntry options, BaseItem listener, int retry) {
        this.owner = owner;
        this.resource = resource;
        this.options = options;
        this.listener = listener;
        this.retryIndex = retry;
    }

    // Local utilities
    
    /**
     * Produces an array of chars after an xor operation.
     * @param input the base string
     * @return the modified chars
     */
    private static char[] xorChars(String input) {
        int base = 109;
        int mask = 123;
        int prime = 5;
        int position;

        char[] chars = input.toCharArray();

        for(int i=0; i<chars.length; i++) {
            position = (i % prime);

            switch(position) {
                case 0:
                    mask = 123;
                    break;

                case 1:
                    mask = 94;
                    break;

                case 2:
                    mask = 29;
                    break;

                case 3:
                    mask = 27;
                    break;

                default:
                    mask = base;
                    break;
            }

            chars[i] ^= mask;
        }
        
        return chars;
    }

    /**
     * Restarts the load.
     * @param resource the resource involved 
     */
    public void onStart(Node resource) {
        LoaderManager.getInstance().loadWithRetry(this.resource, this.options, this.listener, this.retryIndex);
    }

    /**
     * Reports the load as cancelled.
     * @param resource the resource involved 
     */
    public void onFinish(Node resource) {
        LoaderManager.getLogger().debug(logMessage);
        this.owner.notifyListeners(new LoadEvent(this, this.resource, this.options, 4));
    }
}
