package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The first choice of {@link SecurityPreferencesPanel} disables the value field and its help button (as 007 preferences.FirstRadioListener).
 */
class FirstRadioActionListener implements ActionListener {

    final SecurityPreferencesPanel panel;

    FirstRadioActionListener(SecurityPreferencesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SecurityPreferencesPanel.getValueField(panel).setEnabled(false);
        SecurityPreferencesPanel.getHelpButton(panel).setEnabled(false);
    }
}
