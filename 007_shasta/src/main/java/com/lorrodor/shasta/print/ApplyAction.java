/*
 * Listener that moves the dialog's preview back one page through PrintOptionsDialog's static index
 * helper, then redraws the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAction implements ActionListener {

	final PrintOptionsDialog owner;

	ApplyAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PrintOptionsDialog.decrementPageIndex(this.owner);
		this.owner.refreshPreview();
	}
}
