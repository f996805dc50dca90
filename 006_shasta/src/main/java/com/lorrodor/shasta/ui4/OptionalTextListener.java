/*
 * Ties a text field to a check box of a CheckToggleOwner: the field is enabled only while the box
 * is ticked, and its text is cleared when the box is unticked.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionalTextListener implements ActionListener {
	
	final CheckToggleOwner clientContext;
	
	OptionalTextListener(CheckToggleOwner cc) {
		clientContext = cc;
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clearing happens before the field is disabled, so an unticked box never leaves stale
		// text behind.
		if (!CheckToggleOwner.getCustomFileCheck(clientContext).isSelected()) {
			CheckToggleOwner.getCustomFileField(clientContext).setText("");
		}
		
		CheckToggleOwner.getCustomFileField(clientContext).setEnabled(CheckToggleOwner.getCustomFileCheck(clientContext).isSelected());
	}

}
