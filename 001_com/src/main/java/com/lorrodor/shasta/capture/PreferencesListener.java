/*
 * Saves its LocaleRegionStore whenever a preference event of type 0 arrives, and ignores events of
 * every other type.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;

class PreferencesListener implements PreferenceListener {
            
    final LocaleRegionStore owner;

    PreferencesListener(LocaleRegionStore owner) {

        super();
        this.owner = owner;        
    }

    public void onChange(final PreferenceEvent event) {
        
        if (event.getType() == 0) {
            LocaleRegionStore.saveStore(owner);
        }
    }
}
