package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Listener that lets the parent dialog update its range fields when a field loses focus.
 */
class FocusLostHandler extends FocusAdapter {

	/** The parent dialog instance. */
	final PageRangeDialog owner;

	/**
	 * Creates the listener for the given dialog.
	 *
	 * @param owner The parent dialog instance.
	 */
	FocusLostHandler(PageRangeDialog owner) {
		super();
		this.owner = owner;
	}

	// @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	@Override
	public void focusLost(FocusEvent e) {

		PageRangeDialog.clampRange(owner);
	}
}
