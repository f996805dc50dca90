/*
 * When the watched component loses focus, this passes the PrintOptionsDialog2 it was built with to
 * that dialog's static clampRangesOf.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossListener extends FocusAdapter {
	final PrintOptionsDialog2 owner;

	FocusLossListener(PrintOptionsDialog2 optionsDialog) {
		owner = optionsDialog;
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		PrintOptionsDialog2.clampRangesOf(owner);
	}
}
