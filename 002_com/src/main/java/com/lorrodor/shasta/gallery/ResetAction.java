/*
 * Action that fires a selection for the strip with no items.
 */
package com.lorrodor.shasta.gallery;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {
	final PageStrip strip;
	/**
	 * @param strip
	 */
	ResetAction(PageStrip strip) {
		this.strip = strip;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The modifiers of the triggering event are ignored, so every call passes null with the
		// flags true and false.
		PageStrip.fireSelectionFor(strip, null, true, false);
	}
}
