/*
 * Listener that re-enables the dialog's height and width spinners, undoing what
 * DisableButtonsAction and DisableOptionsAction set.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableButtonsAction implements ActionListener {
	
	final PrintDialog dialog;

	EnableButtonsAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PrintDialog.getHeightSpinner(dialog).setEnabled(true);
		PrintDialog.getWidthSpinner(dialog).setEnabled(true);
	}
	
}
