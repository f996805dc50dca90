/*
 * Focus listener that asks the owning InputForm to clamp its range each time the component loses
 * focus.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostHandler extends FocusAdapter {

	final InputForm owner;

	FocusLostHandler(InputForm dialog) {
		super();

		owner = dialog;
	}

	@Override
	public void focusLost(FocusEvent e) {
		InputForm.clampRangeOf(owner);
	}
}
