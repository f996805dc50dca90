/*
 * Makes the scheme named in the settings panel's profile combo box active. Selections made while
 * the panel is updating itself are ignored, so refilling the combo leaves the active scheme
 * unchanged.
 */
package com.lorrodor.shasta.colorscheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * SchemeSelectionListener listens to combobox
 */
class SchemeSelectionListener implements ActionListener {

    final SettingsPanel panel;


    SchemeSelectionListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!SettingsPanel.isUpdating(panel)) {
            String name = (String) SettingsPanel.getProfileCombo(panel).getSelectedItem();
            // Looks the scheme up by the selected name and hands the result straight to
            // setActiveScript.
            ColorScheme scheme = ScriptManager.getInstance().findScript(name);
            ScriptManager.getInstance().setActiveScript(scheme);
        }
    }

}
