package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener used to enable the range text fields.
 */
class ToggleEnableListener implements ActionListener {

	/** The parent dialog instance. */
	final SimplePageRangeDialog owner;

	/**
	 * Creates the listener for the given dialog.
	 *
	 * @param owner The parent dialog instance.
	 */
	ToggleEnableListener(SimplePageRangeDialog owner) {
		this.owner = owner;
	}

	// @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	public void actionPerformed(ActionEvent e) {

		SimplePageRangeDialog.getToField(owner).setEnabled(true);
		SimplePageRangeDialog.getFromField(owner).setEnabled(true);
	}
}
