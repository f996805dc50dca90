/*
 * Disables the owning PageSelectionDialog's range start and end fields whenever the action fires,
 * for example when the control it listens to is chosen.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener5 implements ActionListener {
    final PageSelectionDialog owner;

    DisableButtonsListener5(PageSelectionDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PageSelectionDialog.rangeEndFieldOf(owner).setEnabled(false);
        PageSelectionDialog.rangeStartFieldOf(owner).setEnabled(false);
    }
}
