package com.lorrodor.shasta.preferences;

import java.util.EventListener;

/**
 * Mechanism for a component to be notified when settings have been changed.
 */
public interface SettingsChangeListener extends EventListener
{
    void onSettingsChanged(PreferencesEvent event);
}
