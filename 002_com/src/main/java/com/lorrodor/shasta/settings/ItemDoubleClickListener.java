package com.lorrodor.shasta.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Double click on ConfigDialog's item table or its preview (text or image): edits the selected item. */
class ItemDoubleClickListener extends MouseAdapter {
	final ConfigDialog owner;

	ItemDoubleClickListener(ConfigDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			ConfigDialog.editItem(owner);
		}
	}
}
