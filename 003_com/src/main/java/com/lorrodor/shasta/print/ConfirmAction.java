/*
 * Listener that moves the dialog's page index back by one through PrintDialog.decrementPageIndex
 * and then redraws the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener {

	final PrintDialog dialog;

	ConfirmAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PrintDialog.decrementPageIndex(dialog);
		dialog.updatePreview();
	}

}
