/*
 * On every mouse press, flips the selected state of an ItemPanel and sets it expanded; expansion
 * is forced on whether the press selects or deselects.
 */
package com.lorrodor.shasta.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressToggleMouseAdapter extends MouseAdapter {

	final ItemPanel toggle;
	final MainPanel list;

	PressToggleMouseAdapter(ItemPanel toggle, MainPanel list) {
		super();
		this.toggle = toggle;
		this.list = list;
	}

	/*
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent ev) {
		toggle.setSelected(!toggle.isSelected());
		toggle.setExpanded(true);
	}
}
