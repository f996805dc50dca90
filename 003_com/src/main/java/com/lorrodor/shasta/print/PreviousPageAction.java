/*
 * Listener that sets the page index to getPageCount minus one, the last zero-based index, so 5
 * pages give index 4, then redraws the preview.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPageAction implements ActionListener {

	final PrintDialog dialog;

	PreviousPageAction(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		PrintDialog.setPageIndex(dialog, PrintDialog.getPageCount(dialog) - 1);
		dialog.updatePreview();
	}

}
