/*
 * Passes mouse presses and releases that the platform marks as popup triggers to
 * Flags2.handleMouseStatic, together with the Flags2 instance given at construction. Both events
 * are checked because platforms differ in which one is the popup trigger. Every other mouse event
 * is ignored.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
	final Flags2 owner;
	PopupMouseAdapter(final Flags2 owner) {
		this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			final Flags2 owner;
			owner = this.owner;			
			Flags2.handleMouseStatic(owner, e);
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			final Flags2 owner;
			owner = this.owner;			
			Flags2.handleMouseStatic(owner, e);
		}
	}
}
