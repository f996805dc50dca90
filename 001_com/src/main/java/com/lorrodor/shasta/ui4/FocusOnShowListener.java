/*
 * Moves keyboard focus to the form dialog's body field each time the listened component is shown.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter {
	
	final FormDialog dialog;

	FocusOnShowListener(FormDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		this.dialog.getBodyField().requestFocus();
	}
}
