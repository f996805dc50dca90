/*
 * Saves the owning ProxySettings whenever the preference store reports an event of type 0 and
 * ignores every other event type.
 */
package com.lorrodor.shasta.proxy;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;

class ProxyPreferenceListener implements PreferenceListener {

    final ProxySettings manager;

    ProxyPreferenceListener(ProxySettings owner) {
		super();
		manager = owner;
	}

	public void onChange(PreferenceEvent ev) {
        if (ev.getType() == 0) {
                manager.saveSettings();
        }
	}

}
