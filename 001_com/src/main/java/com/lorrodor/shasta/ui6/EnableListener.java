package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the duration spinner while its check box is selected.
 */
class EnableListener implements ActionListener {
	
	final TimerOptionsPanel owner;

	EnableListener(TimerOptionsPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		TimerOptionsPanel.getDurationSpinner(owner).setEnabled(TimerOptionsPanel.getEnableCheck(owner).isSelected());
	}
}
