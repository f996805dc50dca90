/*
 * Listener registered by ActivationManager2 that writes the manager's cached settings to its file
 * when a mode event reports mode 1, and does nothing if the settings were never loaded or were
 * cleared.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

class SettingsListener implements ChangeListener2
{
	final ActivationManager2 manager;

	SettingsListener(ActivationManager2 manager) {
		this.manager = manager;
	}

	@Override
	public void modeChanged(ModeEvent event)
	{
		if (event.getMode() == 1 && ActivationManager2.settingsOf(manager) != null) {
			ActivationManager2.saveSettingsOf(manager,
			                                  ActivationManager2.settingsOf(manager));
		}
	}
}
