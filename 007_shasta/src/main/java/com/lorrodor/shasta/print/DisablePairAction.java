/*
 * Listener that disables both page-range spinners of the owning dialog, end spinner first and then
 * start, without refreshing the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisablePairAction implements ActionListener {

	final PrintOptionsDialog owner;

	DisablePairAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PrintOptionsDialog.getRangeEndSpinner(this.owner).setEnabled(false);
		PrintOptionsDialog.getRangeStartSpinner(this.owner).setEnabled(false);
	}
}
