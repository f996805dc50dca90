package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the lock controls of {@link SecurityPreferencesPanel} while either of its two check boxes is selected (as 007 preferences.ToggleSelectionListener for its copy StartupPreferencesPanel).
 */
class RememberActionListener implements ActionListener {

    final SecurityPreferencesPanel panel;

    RememberActionListener(SecurityPreferencesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean selected = SecurityPreferencesPanel.getEnabledCheckBox(panel).isSelected()
                || SecurityPreferencesPanel.getRememberCheckBox(panel).isSelected();
        SecurityPreferencesPanel.setLockControlsEnabled(panel, selected);
    }
}
