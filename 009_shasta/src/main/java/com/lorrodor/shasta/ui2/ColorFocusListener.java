/*
 * Whenever the component it listens to loses focus, reads the color from the owner's hex field
 * through ColorDialog.getHexField and hands it to owner.setColor.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ColorFocusListener extends FocusAdapter {

	final ColorDialog owner;

	ColorFocusListener(ColorDialog parent) {
		owner = parent;
	}

	@Override
	public void focusLost(FocusEvent evt) {
		owner.setColor(ColorDialog.getHexField(owner).getColor());
	}

}
