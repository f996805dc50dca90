/*
 * Listener that only redraws the dialog's preview, leaving the page index and every other dialog
 * setting as they are.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener {
	
	final PrintDialog dialog;

	RefreshAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		dialog.updatePreview();
	}

}
