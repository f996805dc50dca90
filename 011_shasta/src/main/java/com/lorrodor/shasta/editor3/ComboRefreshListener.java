/*
 * Forwards each action event from the settings panel's combo box to SettingsPanel.refreshPreview,
 * so the preview image follows the selected entry.
 */
package com.lorrodor.shasta.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboRefreshListener implements ActionListener {
	final SettingsPanel owner;
	
	ComboRefreshListener(SettingsPanel panel) {
		owner = panel;
	}
	
	public void actionPerformed(ActionEvent event) {
		SettingsPanel.refreshPreview(owner);
	}
}
