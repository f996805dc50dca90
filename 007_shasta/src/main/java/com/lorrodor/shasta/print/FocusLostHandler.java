/*
 * Focus adapter that asks the owning dialog to redraw its preview each time the watched component
 * loses focus; gaining focus does nothing.
 */
package com.lorrodor.shasta.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostHandler extends FocusAdapter {

	final PrintOptionsDialog owner;

	FocusLostHandler(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent event) {
		this.owner.refreshPreview();
	}
}
