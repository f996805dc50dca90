package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The second choice of {@link SecurityPreferencesPanel} enables the value field and its help button (as 007 preferences.StartupEnableFieldsListener).
 */
class SecondRadioActionListener implements ActionListener {

    final SecurityPreferencesPanel panel;

    SecondRadioActionListener(SecurityPreferencesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SecurityPreferencesPanel.getValueField(panel).setEnabled(true);
        SecurityPreferencesPanel.getHelpButton(panel).setEnabled(true);
    }
}
