/*
 * Listener that asks its ViewletRegistry to save the project when a mode change reports mode 1.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

class ModeListener implements ChangeListener2 {

	ModeListener( ViewletRegistry registry ) {
		this.registry = registry;
	}

	final ViewletRegistry registry;

	@Override
	public void modeChanged( ModeEvent event ) {
		if(event.getMode() == 1) {
			registry.saveProject();
		}
	}
}
