package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

class ActivationConfigListener implements ChangeListener2
{
	final ActivationConfigStore store;

	ActivationConfigListener(ActivationConfigStore store) {
		this.store = store;
	}

	@Override
	public void modeChanged(ModeEvent event)
	{
		if (event.getMode() == 1 && ActivationConfigStore.getLoadedConfig(store) != null) {
			ActivationConfigStore.storeConfig(store,
			                                  ActivationConfigStore.getLoadedConfig(store));
		}
	}
}
