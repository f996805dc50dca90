/*
 * Passes the selector's integer value to the text dialog's italic action, cast to ValueAdapter, as
 * its selected index. It does this only for SELECTED events. Events that arrive while the owner is
 * updating are ignored, so changes made by code are not echoed back.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener {
	final ItemOwner owner;


	StateChangeListener(ItemOwner owner) {
		this.owner = owner;
	}


	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// ignore selections while the owner is adjusting
			if (ItemOwner.isUpdating(this.owner)) {
				return;
			}
			final int index = ItemOwner.getSelector(this.owner).getIntValue();
			final ValueAdapter model = (ValueAdapter) RichTextDialog.getItalicAction(this.owner.textDialog);
			model.setSelectedIndex(index);
		}
	}
}
