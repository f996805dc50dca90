/*
 * Re-enables the mode combo box of the dialog given at construction each time the action fires,
 * undoing DisableListener.
 */
package com.lorrodor.shasta.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableListener implements ActionListener {

	final ScheduleDialog dialog;

	EnableListener(ScheduleDialog aSource) {
		dialog = aSource;
	}

	public void actionPerformed(ActionEvent aEvent) {
		ScheduleDialog.getModeCombo(dialog).setEnabled(true);
	}

}
