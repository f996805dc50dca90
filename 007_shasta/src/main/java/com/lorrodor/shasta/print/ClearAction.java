/*
 * Listener that advances the dialog's page index by one through PrintOptionsDialog's static
 * helper, then redraws the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAction implements ActionListener {

	final PrintOptionsDialog owner;

	ClearAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PrintOptionsDialog.incrementPageIndex(this.owner);
		this.owner.refreshPreview();
	}
}
