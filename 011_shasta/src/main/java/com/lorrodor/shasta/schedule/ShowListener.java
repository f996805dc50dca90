/*
 * Sets the dialog given at construction to running through ScheduleDialog.setRunningOf each time
 * the action fires.
 */
package com.lorrodor.shasta.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowListener implements ActionListener {

	final ScheduleDialog dialog;

	ShowListener(ScheduleDialog aSource) {
		dialog = aSource;
	}

	public void actionPerformed(ActionEvent aEvent) {
		ScheduleDialog.setRunningOf(dialog, true);
	}

}
