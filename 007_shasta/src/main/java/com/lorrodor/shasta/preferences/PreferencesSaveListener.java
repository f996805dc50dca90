/*
 * Application event listener that saves the XmlPreferences it holds on every StateEvent, ignoring
 * the event's content; the XmlPreferences constructor registers one.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.AppEventListener;
import com.lorrodor.shasta.app.StateEvent;

class PreferencesSaveListener implements AppEventListener
{
    final XmlPreferences preferences;
    
    PreferencesSaveListener(final XmlPreferences preferences) {
        this.preferences = preferences;
    }
    
    public void onEvent(final StateEvent arg) {
        this.preferences.save();
    }
}
