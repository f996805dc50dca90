/*
 * Action listener that enables the owner's timeout spinner exactly while the owner's timeout check
 * box is selected, reading both through static ToggleablePanel accessors.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for an enable toggle of the owning panel.
 */
final class ToggleEnableListener implements ActionListener {

    final ToggleablePanel owner;

    ToggleEnableListener(ToggleablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ToggleablePanel.getTimeoutSpinner(owner).setEnabled(
                ToggleablePanel.getTimeoutBox(owner).isSelected());
    }
}
