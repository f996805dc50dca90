package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

/** Saves the preferences when notified by the application. */
class ModeChangeListener implements ChangeListener2 {
	final PreferencesStore owner;

	ModeChangeListener(PreferencesStore pstore) {
		this.owner = pstore;
	}

	@Override
	public void modeChanged(ModeEvent event) {
		owner.save();
	}

}
