/*
 * Adapter that forwards preference events of type 0 to its MainController's preferencesChanged and
 * ignores events of every other type.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.preferences.PreferenceEvent;

class PreferenceChangeListener implements
		com.lorrodor.shasta.preferences.PreferenceChangeListener {

	final MainController owner;

	PreferenceChangeListener(MainController owner) {
		this.owner = owner;
	}

	/**
	 * Called when a preference changes
	 * 
	 * @param event -
	 *            the {@link PreferenceEvent}
	 */
	@Override
	public void onPreferenceChanged(PreferenceEvent event) {
		if (event.getType() == 0) {
			owner.preferencesChanged();
		}
	}

}
