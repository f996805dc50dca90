/*
 * Listener that moves the dialog's page index forward by one through
 * PrintDialog.incrementPageIndex and then redraws the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {

	final PrintDialog dialog;

	CancelAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PrintDialog.incrementPageIndex(dialog);
		dialog.updatePreview();
	}
	
}
