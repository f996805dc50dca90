/*
 * Action listener that hides the BaseDialog given at construction whenever any action event
 * reaches it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HidePopupListener implements ActionListener {
    final BaseDialog popup;

    HidePopupListener(BaseDialog popup) {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent evt) {
        this.popup.hide();
    }
}
