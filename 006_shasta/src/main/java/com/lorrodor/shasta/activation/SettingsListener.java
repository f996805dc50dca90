package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.ApplicationListener;
import com.lorrodor.shasta.app.CountEvent;

class SettingsListener implements ApplicationListener
{
	final ActivationManager2 manager;

	SettingsListener(ActivationManager2 manager) {
		this.manager = manager;
	}

	@Override
	public void onEvent(CountEvent event)
	{
		if (event.getCount() == 1 && ActivationManager2.settingsOf(manager) != null) {
			ActivationManager2.saveSettingsOf(manager,
			                                  ActivationManager2.settingsOf(manager));
		}
	}
}
