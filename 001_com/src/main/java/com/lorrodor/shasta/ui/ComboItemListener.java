/*
 * Forwards combo-box item events to WindowLabels.refreshLabels for its owner. It reacts only to
 * selections and ignores the matching deselection events.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener {
	
	final WindowLabels owner;

	ComboItemListener(WindowLabels owner) {
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent ie) {
		if ( ie.getStateChange() == ItemEvent.SELECTED ) {
			WindowLabels.refreshLabels(this.owner);
		}
	}

}
