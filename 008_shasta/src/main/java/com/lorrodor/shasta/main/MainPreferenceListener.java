/*
 * Preference listener that makes the owning MainModel reapply its preferences, but only for events
 * whose mode is 0; events with any other mode are ignored.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;

class MainPreferenceListener implements PreferenceListener {

	final MainModel owner;

	MainPreferenceListener(MainModel owner) {
		this.owner = owner;
	}

	@Override
	public void onPreferenceChanged(PreferenceEvent pEvent) {
		if (pEvent.getMode() == 0) {
			owner.applyPreferences();
		}
	}
}
