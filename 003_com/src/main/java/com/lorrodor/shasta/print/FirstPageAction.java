/*
 * Listener that jumps the dialog to page index 0, the first page, and then redraws the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageAction implements ActionListener {
	
	final PrintDialog dialog;

	FirstPageAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PrintDialog.setPageIndex(dialog, 0);
		dialog.updatePreview();
	}

}
