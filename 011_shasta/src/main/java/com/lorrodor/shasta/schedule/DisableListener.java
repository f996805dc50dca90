/*
 * Disables the mode combo box of the dialog given at construction each time the action fires;
 * EnableListener undoes it.
 */
package com.lorrodor.shasta.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableListener implements ActionListener {

	final ScheduleDialog dialog;

	DisableListener(ScheduleDialog aSource) {
		dialog = aSource;
	}

	public void actionPerformed(ActionEvent aEvent) {
		ScheduleDialog.getModeCombo(dialog).setEnabled(false);
	}

}
