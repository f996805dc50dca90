/*
 * Calls SelectionDialog.clampFields on the owning dialog whenever a watched component loses focus;
 * focus-gained events do nothing.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostAdapter extends FocusAdapter {
	
	final SelectionDialog owner;
	
	FocusLostAdapter(SelectionDialog owner) { 
		super(); 
		this.owner = owner;
	}

	@Override
	public void focusLost(final FocusEvent focusEvent) {
		SelectionDialog.clampFields(owner);
	}		
}
