package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

/** Saves the preferences when notified by the application (as the 002 ModeChangeListener copy). */
class PreferencesAppListener implements ChangeListener2 {

	final Preferences owner;

	PreferencesAppListener(Preferences owner) {
		this.owner = owner;
	}

	public void modeChanged(ModeEvent event) {
		owner.save();
	}
}
