/*
 * Turns an action event from the item's toggle button into an ItemChangeEvent of type ACTION,
 * passed on through the SectionItem's fireChange.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Internal class <code>ActionListener</code> used by {@link SectionItem}. */
class ItemActionListener implements ActionListener {
	final SectionItem item;

	ItemActionListener(SectionItem item) {
		this.item = item;
	}

	public void actionPerformed(ActionEvent e) {
		item.fireChange(new ItemChangeEvent(item, ItemChangeEvent.ACTION));
	}
}
