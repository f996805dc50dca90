package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the timeout controls of {@link SecurityPreferencesPanel} with its timeout check box (as 007 preferences.StartupToggleListener).
 */
class TimeoutActionListener implements ActionListener {

    final SecurityPreferencesPanel panel;

    TimeoutActionListener(SecurityPreferencesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SecurityPreferencesPanel.setTimeoutEnabled(panel,
                SecurityPreferencesPanel.getTimeoutCheckBox(panel).isSelected());
    }
}
