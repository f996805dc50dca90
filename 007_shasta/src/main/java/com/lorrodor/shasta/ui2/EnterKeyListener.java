/*
 * Closes the combo popup when the Enter key is released; the key code '\n' has the same value as
 * KeyEvent.VK_ENTER.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final AbstractComboPopup popup;

    EnterKeyListener(AbstractComboPopup p) {
        this.popup = p;
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == '\n') {
            super.keyPressed(e);
            this.popup.hide();
        }

    }
}
