package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the owner's fields when either of its two check boxes is selected.
 */
class ToggleSelectionListener implements ActionListener {
    
    final StartupPreferencesPanel owner;
    
	ToggleSelectionListener(StartupPreferencesPanel frame){
		this.owner = frame;
	}
    
    public void actionPerformed(ActionEvent e) {
        boolean selected = StartupPreferencesPanel.getEnableCheckBox(owner).isSelected()
                || StartupPreferencesPanel.getExtraCheckBox(owner).isSelected();
        StartupPreferencesPanel.setFieldsEnabledOf(owner, selected);
    }

}
