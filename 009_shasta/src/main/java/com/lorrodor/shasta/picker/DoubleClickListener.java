/*
 * Turns any mouse click with a click count above one into TablePanel.handleDoubleClick for the
 * owning panel, and ignores single clicks.
 */
package com.lorrodor.shasta.picker;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final TablePanel owner;
	
	DoubleClickListener(TablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			TablePanel.handleDoubleClick(owner);
		}
	}
}
