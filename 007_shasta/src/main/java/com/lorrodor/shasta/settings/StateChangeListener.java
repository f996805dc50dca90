/*
 * Calls ToggleDialog.toggleState on its owner each time an item becomes selected (state change 1,
 * ItemEvent.SELECTED); deselection events are ignored.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener
{
	final ToggleDialog owner;
	StateChangeListener(ToggleDialog owner) {
		this.owner = owner;
	}
	public void itemStateChanged(ItemEvent event)
	{
        if(event.getStateChange() == 1) ToggleDialog.toggleState(owner);
    }
}
