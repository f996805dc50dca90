/*
 * Callback that XmlPreferences calls with a PreferenceEvent, including just before each save.
 */
package com.lorrodor.shasta.preferences;

import java.util.EventListener;

public interface PreferenceListener extends EventListener
{
   public void onChange(PreferenceEvent evt);
}
