/*
 * Passes each change event it receives to the owning SettingsDialog's handleChange, so that dialog
 * can listen through a separate object.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ForwardingChangeListener implements ChangeListener {
	final SettingsDialog owner;

	ForwardingChangeListener(SettingsDialog owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		this.owner.handleChange(e);
	}
}
