package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This helper class enables the start and end fields when the range
 * option is chosen.
 * 
 */
class RangeRadioListener implements ActionListener {

    final SettingsPanel panel;

    RangeRadioListener(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsPanel.getRangeEnd(panel).setEnabled(true);
        SettingsPanel.getRangeStart(panel).setEnabled(true);
    }
}
