package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener {
	final SettingsDialog dialog;

	/**
	 * Construct a new object.
	 * 
	 * @param dialog
	 *            the dialog to which changes are passed on
	 */
	ChangeHandler(final SettingsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Indicate that the state of the object has been changed.
	 * 
	 * @param evt
	 *            a ChangeEvent describing the state change
	 */
	public void stateChanged(final ChangeEvent evt) {
		dialog.handleChange(evt);
	}
}
