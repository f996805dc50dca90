package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This helper class disables the start and end fields when an option
 * without a range is chosen.
 * 
 */
class AllRadioListener implements ActionListener {

    final SettingsPanel panel;

    AllRadioListener(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsPanel.getRangeEnd(panel).setEnabled(false);
        SettingsPanel.getRangeStart(panel).setEnabled(false);
    }
}
