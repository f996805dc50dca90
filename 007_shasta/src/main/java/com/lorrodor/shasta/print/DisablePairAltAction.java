/*
 * A second listener with the same effect as DisablePairAction: it disables the dialog's range end
 * and start spinners and leaves the preview untouched.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisablePairAltAction implements ActionListener {

	final PrintOptionsDialog owner;

	DisablePairAltAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PrintOptionsDialog.getRangeEndSpinner(this.owner).setEnabled(false);
		PrintOptionsDialog.getRangeStartSpinner(this.owner).setEnabled(false);
	}
}
