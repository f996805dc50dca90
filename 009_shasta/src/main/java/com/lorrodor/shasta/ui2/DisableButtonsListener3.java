/*
 * On any action, disables the range end and start fields of its PrintOptionsDialog2 through the
 * dialog's static accessors. EnableButtonsListener does the reverse.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener3 implements ActionListener {

	final PrintOptionsDialog2 panel;

	DisableButtonsListener3(PrintOptionsDialog2 parent) {
		panel = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PrintOptionsDialog2.rangeEndFieldOf(panel).setEnabled(false);
		PrintOptionsDialog2.rangeStartFieldOf(panel).setEnabled(false);
	}

}
