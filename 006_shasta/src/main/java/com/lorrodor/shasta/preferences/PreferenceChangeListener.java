package com.lorrodor.shasta.preferences;

import java.util.EventListener;

/**
 * Listener interface for changes in preferences.
 */
public interface PreferenceChangeListener extends EventListener {

	/**
	 * Called when preferences change.
	 * @param evt
	 *            the preference event
	 */
	public abstract void preferenceChanged(PreferenceEvent evt);
}
