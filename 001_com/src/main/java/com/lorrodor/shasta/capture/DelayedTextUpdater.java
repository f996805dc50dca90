/*
 * Runnable that sets or clears the status label of a KeyStrokeListDialog, holding the label text
 * that was read once at construction.
 */
package com.lorrodor.shasta.capture;


import com.lorrodor.shasta.util.LoggerFactory;
final class DelayedTextUpdater implements Runnable {
    
    private String text;
    private boolean blink;
    final KeyStrokeListDialog field;

    DelayedTextUpdater(final KeyStrokeListDialog field) {
        
        super();
        this.field = field;
        text = KeyStrokeListDialog.getLabelText();
        blink = false;
    }

    /**
     * Makes the next run clear the status text.
     */
    public void enableBlink() {
        blink = true;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        
        // With blink enabled and the stop flag zero, a run only clears the label.
        if (blink) {
            KeyStrokeListDialog.getStatusLabel(field).setText("");
            if( LoggerFactory.stopFlag == 0 ) {
                return;
            }
        }

        // Otherwise, with the stop flag zero, a label that differs from the stored text is set to
        // it, and a label that already matches is cleared, so repeated runs alternate between the
        // text and empty.
        if (!KeyStrokeListDialog.getStatusLabel(field).getText().equals(text)) {
            KeyStrokeListDialog.getStatusLabel(field).setText(text);
            if( LoggerFactory.stopFlag == 0 ) {
                return;
            }
        }
        
        KeyStrokeListDialog.getStatusLabel(field).setText("");
    }
}
