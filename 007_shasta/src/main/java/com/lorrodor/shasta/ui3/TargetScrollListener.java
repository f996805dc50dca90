package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scrolls the text area of a file view dialog to the beginning when it
 * is shown.
 * 
 * @see FileViewDialog
 */
class TargetScrollListener extends ComponentAdapter {

	/** The dialog whose text area is scrolled. */
	final FileViewDialog target;

	/**
	 * Create a new scroll listener.
	 * 
	 * @param newTarget
	 *            the dialog whose text area is scrolled
	 */
	TargetScrollListener (FileViewDialog newTarget) {
		super();
		this.target = newTarget;
	}

	/** {@inheritDoc} */
	@Override
	public void componentShown (ComponentEvent e) {
		// Scroll back to the top-left corner.
		FileViewDialog.getTextArea(this.target).scrollRectToVisible(new Rectangle(
			0,
			0,
			1,
			1));
	}
}
