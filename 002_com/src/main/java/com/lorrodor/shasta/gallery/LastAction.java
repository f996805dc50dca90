/*
 * Action that moves the strip's selection through PageStrip.movePrevious, passing an additive flag
 * that is true unless Shift is held.
 */
package com.lorrodor.shasta.gallery;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LastAction extends AbstractAction {
	final PageStrip strip;

	/**
	 * @param strip
	 */
	LastAction(PageStrip strip) {
		this.strip = strip;
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// True only when the Shift bit is clear: a plain key press gives true, and Shift plus the
		// key gives false.
		boolean additive = (e.getModifiers() & ActionEvent.SHIFT_MASK) == 0;
		PageStrip.movePrevious(strip, additive);
	}
}
