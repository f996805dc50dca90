/*
 * Re-enables both range fields of its PrintOptionsDialog2, end first and then start, whenever an
 * action event reaches it, through the dialog's static field accessors.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableButtonsListener implements ActionListener {

	final PrintOptionsDialog2 panel;

	EnableButtonsListener(PrintOptionsDialog2 parent) {
		panel = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PrintOptionsDialog2.rangeEndFieldOf(panel).setEnabled(true);
		PrintOptionsDialog2.rangeStartFieldOf(panel).setEnabled(true);
	}

}
