/*
 * Disables the ControlPanel's action button whenever an action event arrives, undoing what
 * EnableButtonListener does to the same button.
 */
package com.lorrodor.shasta.index;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonListener implements ActionListener {

    final ControlPanel panel;

    DisableButtonListener(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ControlPanel.getActionButton(panel).setEnabled(false);
    }

}
