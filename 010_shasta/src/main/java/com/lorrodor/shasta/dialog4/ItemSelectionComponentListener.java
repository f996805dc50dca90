package com.lorrodor.shasta.dialog4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ItemSelectionComponentListener extends ComponentAdapter {
	final ItemSelectionDialog2 owner;

	ItemSelectionComponentListener(ItemSelectionDialog2 owner) {
		this.owner = owner;
	}

	public void componentShown(ComponentEvent e) {
		ItemSelectionDialog2.getFirstCheckBox(owner).requestFocus();
	}
}
