/*
 * Reports each mouse click on its SectionItem as an ItemChangeEvent of type MOUSE through the
 * item's fireChange; other mouse events are ignored.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Internal class MouseAdapter used by {@link SectionItem}. */
class ItemMouseAdapter extends MouseAdapter {
	final SectionItem item;

	ItemMouseAdapter(SectionItem item) {
		this.item = item;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		item.fireChange(new ItemChangeEvent(item, ItemChangeEvent.MOUSE));
	}
}
