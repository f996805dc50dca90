package com.lorrodor.shasta.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Makes an item panel the expanded one of its list when its body is pressed
 * (its icon and title toggle the selection as well: PressToggleAdapter).
 */
class PanelClickListener extends MouseAdapter {
	final ItemPanel toggle;
	final MainPanel list;

	PanelClickListener(ItemPanel toggle, MainPanel list) {
		super();
		this.toggle = toggle;
		this.list = list;
	}

	/*
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent ev) {
		toggle.setExpanded(true);
	}
}
