/*
 * Forwards preference changes to its MainWindow, refreshing it from preferences only for events of
 * type 0 and ignoring every other type.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;

class MainPreferenceListener implements PreferenceListener {

	final MainWindow owner;

	MainPreferenceListener( MainWindow owner ) {
		this.owner = owner;
	}

	@Override
	public void onChange( PreferenceEvent event ) {
		if( event.getType() == 0 ) {
			owner.updateFromPreferences();
		}
	}

}
