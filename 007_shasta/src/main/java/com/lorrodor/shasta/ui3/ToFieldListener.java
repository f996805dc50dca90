/*
 * Focus listener that asks its SelectionDialog to clamp its fields each time the watched component
 * loses focus.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ToFieldListener extends FocusAdapter {

	ToFieldListener(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent evt) {
		SelectionDialog.clampFields(owner);
	}

	private SelectionDialog owner;
}
