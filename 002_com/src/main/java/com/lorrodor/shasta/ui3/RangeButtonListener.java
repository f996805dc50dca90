package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the page range option enables the from/to fields of the page range dialog
 * (as the 010 dialog4 PageRangeDialog3 radio listeners).
 */
class RangeButtonListener implements ActionListener {
    final SettingsPanel owner;

    RangeButtonListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsPanel.getToField(owner).setEnabled(true);
        SettingsPanel.getFromField(owner).setEnabled(true);
    }
}
