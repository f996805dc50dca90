package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener  {
	final StartupPreferencesPanel panel;

	ToggleActionListener(StartupPreferencesPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae) {
		StartupPreferencesPanel.setTimeoutEnabledOf(panel,
				StartupPreferencesPanel.getTimeoutCheckBox(
						panel).isSelected());   
	}
}
