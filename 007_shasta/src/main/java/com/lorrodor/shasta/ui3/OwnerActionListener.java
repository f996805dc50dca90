package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener that, on any action event, calls FileImportDialog.openChooser with the dialog
 * given at construction.
 */
class OwnerActionListener implements ActionListener {
	
	final FileImportDialog	owner;

	OwnerActionListener(FileImportDialog dialog) {
		this.owner=dialog;
	}

	public void actionPerformed(ActionEvent e) {
		FileImportDialog.openChooser(owner);
	}
}
