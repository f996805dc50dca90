package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the current page option disables the from/to fields of the page range dialog
 * (as the 010 dialog4 PageRangeDialog3 radio listeners).
 */
class CurrentPageButtonListener implements ActionListener {
    final SettingsPanel owner;

    CurrentPageButtonListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsPanel.getToField(owner).setEnabled(false);
        SettingsPanel.getFromField(owner).setEnabled(false);
    }
}
