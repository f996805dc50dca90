package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonsListener implements ActionListener {
	final PageSelectionDialog owner;

	ResetButtonsListener(PageSelectionDialog dialog) {
		owner = dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		PageSelectionDialog.getRangeEndField(owner).setEnabled(false);
		PageSelectionDialog.getRangeStartField(owner).setEnabled(false);
	}
}
