package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the all pages option disables the from/to fields of the page range dialog
 * (as the 010 dialog4 PageRangeDialog3 radio listeners).
 */
class AllPagesButtonListener implements ActionListener {
    final SettingsPanel owner;

    AllPagesButtonListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsPanel.getToField(owner).setEnabled(false);
        SettingsPanel.getFromField(owner).setEnabled(false);
    }
}
