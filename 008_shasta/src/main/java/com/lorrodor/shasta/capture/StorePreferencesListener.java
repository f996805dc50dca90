/*
 * Saves the capture manager's preferences when a preference event of type 0 arrives; all other
 * event types are ignored.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;

class StorePreferencesListener implements PreferenceListener {

	final QCaptureManager manager;
	StorePreferencesListener(QCaptureManager cm) {
		manager = cm;
	}
		
	@Override
	public void onChange(PreferenceEvent event) {
		if(event.getType() == 0) {
			manager.storePreferences();
		}
	}
	
}
