/*
 * Exit hook that the Settings constructor registers with Application. When the application exits,
 * it saves the settings to their file.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.ExitListener;
import com.lorrodor.shasta.app.StateChangedEvent;

class SettingsSaveListener implements ExitListener {
	final Settings settings;

	SettingsSaveListener(Settings settings) {
		this.settings = settings;
	}

	public void onApplicationExit(StateChangedEvent e) {
		settings.save();
	}
}
