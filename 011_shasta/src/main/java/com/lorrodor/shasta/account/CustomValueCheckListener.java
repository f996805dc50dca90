package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the value field synced to the checkbox, so you can not have a value
 * without setting the feature as well.
 **/
class CustomValueCheckListener implements ActionListener {
	final SettingsPanel panel;
	
	CustomValueCheckListener(SettingsPanel panelIn) {
		panel = panelIn;
	}
	
	public void actionPerformed(ActionEvent event) {
		if (!SettingsPanel.getCustomValueCheckBox(panel).isSelected()) {
			SettingsPanel.getCustomValueField(panel).setText("");
		}
		
		SettingsPanel.getCustomValueField(panel).setEnabled(SettingsPanel.getCustomValueCheckBox(panel).isSelected());
	}
}
