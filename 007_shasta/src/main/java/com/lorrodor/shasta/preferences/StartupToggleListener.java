/*
 * Relays the timeout checkbox's selection to StartupPreferencesPanel.setTimeoutEnabledOf on each
 * action event, using static accessors on the panel it was built with.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartupToggleListener implements ActionListener  {
	final StartupPreferencesPanel panel;

	StartupToggleListener(StartupPreferencesPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae) {
		StartupPreferencesPanel.setTimeoutEnabledOf(panel,
				StartupPreferencesPanel.getTimeoutCheckBox(
						panel).isSelected());   
	}
}
