/*
 * On any action, this disables both the range end and range start fields of the
 * PageSelectionDialog it was built with, fetching them through that dialog's static accessors.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonsListener implements ActionListener {
	final PageSelectionDialog owner;

	ResetButtonsListener(PageSelectionDialog dialog) {
		owner = dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		PageSelectionDialog.rangeEndFieldOf(owner).setEnabled(false);
		PageSelectionDialog.rangeStartFieldOf(owner).setEnabled(false);
	}
}
