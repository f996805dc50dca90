/*
 * Hides the given AutoHideWindow each time an event reaches this listener, ignoring the event's
 * details.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupCloseListener implements ActionListener {
    final AutoHideWindow popup;

    PopupCloseListener(AutoHideWindow popup) {
        this.popup = popup;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        popup.hide();
    }
}
