/*
 * Forwards preference changes whose type is 0 to the main window's updateFromPreferences and
 * ignores events of every other type.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.preferences.PreferenceEvent;

class PreferenceListener implements com.lorrodor.shasta.preferences.PreferenceListener {
	final MainWindow manager;

	PreferenceListener(MainWindow manager) {
		this.manager = manager;
	}

	@Override
	public void onChange(PreferenceEvent event) {
		if (event.getType() == 0) {
			manager.updateFromPreferences();
		}
	}
}
