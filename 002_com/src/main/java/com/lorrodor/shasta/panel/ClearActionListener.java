/*
 * Opens the owning CaptureModePanel's settings dialog through
 * CaptureModePanel.openSettingsDialogOf, whatever the details of the action event.
 */
package com.lorrodor.shasta.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
    final CaptureModePanel owner;

    ClearActionListener(CaptureModePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CaptureModePanel.openSettingsDialogOf(this.owner);
    }

}
