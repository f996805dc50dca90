package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.util.LoggerFactory;

/**
 * A Runnable which clears the status label of the progress panel or shows
 * the pending status text in it.
 */

class TextClearTask implements Runnable {
    
    private String text;
    private boolean cleared;
    
    final ProgressPanel owner;

    /**
     * Creates the Runnable instance.
     *
     * @param owner the progress panel whose status label is updated
     */
    private TextClearTask(ProgressPanel owner) {
        this.owner = owner;
        this.text = ProgressPanel.getPressPrompt();
        this.cleared = false;
    }

    /**
     * Marks the Runnable for resetting the label content.
     */
    public void requestClear() {
        this.cleared = true;
    }

    /**
     * Clears the status label or updates it with the pending status text.
     */
    public void run() {
        boolean runAds = LoggerFactory.stopFlag != 0;

        if (cleared) {
        	ProgressPanel.getKeyLabel(owner).setText("");
    
        	if (!runAds) return;
        }
    
        if (!ProgressPanel.getKeyLabel(owner).getText().equals(text)) {
        	ProgressPanel.getKeyLabel(owner).setText(text);
    
        	if (!runAds) return;
        }
    
        ProgressPanel.getKeyLabel(owner).setText("");
    }

    TextClearTask(ProgressPanel owner, Object tag) {
        this(owner);
    }

};
