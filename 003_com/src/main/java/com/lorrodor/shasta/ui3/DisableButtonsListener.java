/*
 * Action listener that disables the range end and range start fields of its PageSelectionDialog,
 * reached through that dialog's static accessors, whenever the action it is registered on fires.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableButtonsListener implements ActionListener {
    final PageSelectionDialog owner;

    DisableButtonsListener(PageSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PageSelectionDialog.getRangeEndField(owner).setEnabled(false);
        PageSelectionDialog.getRangeStartField(owner).setEnabled(false);
    }
}
