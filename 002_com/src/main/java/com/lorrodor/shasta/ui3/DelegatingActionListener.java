/*
 * Forwards every action event to updateEnabledState on the TimeSettingsDialog given at
 * construction, ignoring the event itself.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
	
	final TimeSettingsDialog owner;
	
	DelegatingActionListener(TimeSettingsDialog dialog) {		
		owner = dialog;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		owner.updateEnabledState();
	}
}
