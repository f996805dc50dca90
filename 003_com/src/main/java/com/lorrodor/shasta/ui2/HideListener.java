/*
 * Action listener that hides the PopupWindow given to its constructor each time an action event
 * reaches it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideListener implements ActionListener {

    final PopupWindow target;

    HideListener(PopupWindow popupWindow) {
        target = popupWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        target.hide();
    }
}
