package com.lorrodor.shasta.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @see #itemStateChanged(java.awt.event.ItemEvent)
 */
class SelectionListener implements ItemListener {

	private final StylePanel owner;

	/**
	 * Constructor.
	 *
	 * @param owner
	 *            the <code>{@link StylePanel}</code> to which this listener is attached.
	 */
	SelectionListener(StylePanel owner) {
		this.owner = owner;
	}

	/**
	 * Invoked when an item has been selected or deselected. This listener
	 * determines if the state change is a "selection" or a "deselection" of
	 * an item. A "selection" has occurred if the given state change is
	 * <code>ItemEvent.SELECTED</code>.
	 *
	 * @param event
	 *            the event to be processed
	 */
	public void itemStateChanged(ItemEvent event) {
		if(event.getStateChange() == ItemEvent.SELECTED) {
			StylePanel.refreshPreview(owner);
		}
	}

}
