/*
 * Callback that Settings calls, in the order listeners were added, from notifyListeners.
 */
package com.lorrodor.shasta.settings;

import java.util.EventListener;

public interface SettingsListener extends EventListener {
	void onChange(SettingsEvent e);
}
