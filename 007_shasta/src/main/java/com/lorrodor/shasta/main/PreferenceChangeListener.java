/*
 * Settings listener that tells its owning MainWindow to update from preferences, but only for
 * events whose kind is 0; events of any other kind are ignored.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.preferences.PreferencesEvent;
import com.lorrodor.shasta.preferences.SettingsChangeListener;

class PreferenceChangeListener implements SettingsChangeListener {

	final MainWindow owner;

	PreferenceChangeListener(MainWindow owner) {
		this.owner = owner;
	}

	public void onSettingsChanged(final PreferencesEvent event) {
		if (event.getKind() == 0) {
			this.owner.updateFromPreferences();
		}
	}
}
