package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables the second option of its panel only while the first one is off.
 */
class ToggleSyncListener implements ChangeListener {

	final ItemListPanel parent;

	ToggleSyncListener(ItemListPanel parent) {
		this.parent = parent;
	}

	public void stateChanged(ChangeEvent event) {
		ItemListPanel.getSecondaryCheckBox(parent).setEnabled(!ItemListPanel.getPrimaryCheckBox(parent).isSelected());
	}
}
