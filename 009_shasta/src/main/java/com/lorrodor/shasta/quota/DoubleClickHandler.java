/*
 * Mouse listener that asks its ItemListPanel to edit the selection on any click whose count
 * exceeds one; single clicks do nothing.
 */
package com.lorrodor.shasta.quota;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler extends MouseAdapter {

	final ItemListPanel owner;

	DoubleClickHandler(ItemListPanel owner) {
		this.owner = owner;
	}

	@Override public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() > 1)
			owner.editSelected();
	}
	
}
