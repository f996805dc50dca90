/*
 * Runs the owner panel's default action on a double click; any click count above one qualifies, so
 * triple clicks also trigger it.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final OwnerPanel owner;

	DoubleClickListener(OwnerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		if (ev.getClickCount() > 1) {
			owner.performDefaultAction();
		}
	}
}
