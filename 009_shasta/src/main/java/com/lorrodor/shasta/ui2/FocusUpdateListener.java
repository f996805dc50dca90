/*
 * Calls PrintOptionsDialog.clampRangeOf on the owning dialog each time the component it listens to
 * loses focus.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusUpdateListener extends FocusAdapter {

	final PrintOptionsDialog owner;

	FocusUpdateListener(PrintOptionsDialog parent) {
		owner = parent;
	}

	@Override
	public void focusLost(FocusEvent evt) {
		PrintOptionsDialog.clampRangeOf(owner);
	}

}
