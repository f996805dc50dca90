package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.preferences.PreferencesEvent;
import com.lorrodor.shasta.preferences.SettingsChangeListener;

/**
 * A listener which saves the locale registry on preference events of kind 0.
 * 
 */
class LocalePreferenceListener implements SettingsChangeListener {

	final LocaleRegistry registry;
	
	LocalePreferenceListener(LocaleRegistry registry) {
		this.registry = registry;
	}
	
	public void onSettingsChanged(PreferencesEvent event) {
		switch (event.getKind()) {
		case 0:
			LocaleRegistry.savePreferences(registry);
			break;
		default:
			break;
		}
	}
}
