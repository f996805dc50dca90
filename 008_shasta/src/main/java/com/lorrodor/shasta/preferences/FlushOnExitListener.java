/*
 * Writes the preference store to disk by calling save on the held store whenever any application
 * event arrives, whatever its content.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;

class FlushOnExitListener implements AppListener {

	final PreferenceStore store;

	FlushOnExitListener(PreferenceStore preferencestore) {
		store = preferencestore;
	}

	@Override
	public void onAppEvent(CodeEvent appevent) {
		store.save();
	}

}
