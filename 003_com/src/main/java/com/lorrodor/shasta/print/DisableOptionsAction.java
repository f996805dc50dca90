/*
 * Listener that disables the dialog's height and width spinners, the same effect as
 * DisableButtonsAction, without redrawing the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableOptionsAction implements ActionListener {
	
	final PrintDialog dialog;

	DisableOptionsAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PrintDialog.getHeightSpinner(dialog).setEnabled(false);
		PrintDialog.getWidthSpinner(dialog).setEnabled(false);
	}
	
}
