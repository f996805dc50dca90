/*
 * Focus listener that redraws the dialog's preview whenever the watched component loses focus;
 * focus gains do nothing.
 */
package com.lorrodor.shasta.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler extends FocusAdapter {

	final PrintDialog dialog;

	FocusLostHandler(PrintDialog printDialog) {
		dialog = printDialog;
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
		dialog.updatePreview();
	}
	
}
