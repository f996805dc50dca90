package com.lorrodor.shasta.preferences;

import java.util.EventListener;

/**
 * This interface should be implemented by classes that want to be notified when application preferences change.
 */
public interface PreferenceListener extends EventListener {
    /**
     * Called when a preference is changed.
     *
     * @param e the Preference event
     */
    void onChange(PreferenceEvent e);
}
