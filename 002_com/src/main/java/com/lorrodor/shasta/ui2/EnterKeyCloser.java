package com.lorrodor.shasta.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Generic {@link KeyAdapter} sufficient for detecting
 * the user's dialog completion intention.
 */

class EnterKeyCloser extends KeyAdapter {
    //
    // This adapter is useful only in conjunction with a dialog
    // instance.
    //
    final AbstractComboPopup dialog;

    EnterKeyCloser(AbstractComboPopup dialog) {
        super();

        this.dialog = dialog;
    }
    //
    // Hide the dialog when Enter is released.
    //
    @Override
    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            super.keyPressed(evt);

            dialog.hide();
        }
    }
}
