package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the repeat interval spinners and their label while the repeat
 * check box is selected.
 */
class RepeatListener implements ActionListener {
	
	final TimerOptionsPanel owner;

	RepeatListener(TimerOptionsPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		TimerOptionsPanel.getHoursSpinner(owner).setEnabled(TimerOptionsPanel.getRepeatCheck(owner).isSelected());
		TimerOptionsPanel.getMinutesSpinner(owner).setEnabled(TimerOptionsPanel.getRepeatCheck(owner).isSelected());
		TimerOptionsPanel.getSecondsSpinner(owner).setEnabled(TimerOptionsPanel.getRepeatCheck(owner).isSelected());
		TimerOptionsPanel.getUnitsLabel(owner).setEnabled(TimerOptionsPanel.getRepeatCheck(owner).isSelected());
	}
}
