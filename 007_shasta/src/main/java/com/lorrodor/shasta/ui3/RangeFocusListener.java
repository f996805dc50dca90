/*
 * On focus loss, copies the value in the ColorPickerPopup's editor into the popup through
 * setValue.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RangeFocusListener extends FocusAdapter {
	final ColorPickerPopup owner;

	RangeFocusListener(ColorPickerPopup popup) {
		owner = popup;
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.setValue(ColorPickerPopup.getEditor(owner).getValue());
	}
}
