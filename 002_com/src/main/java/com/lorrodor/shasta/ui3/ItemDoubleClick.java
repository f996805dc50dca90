package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Double click in ImageListPanel's preview: edits the selected slide. */
class ItemDoubleClick extends MouseAdapter {
	final ImageListPanel owner;

	ItemDoubleClick(ImageListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			ImageListPanel.editSelected(owner);
		}
	}
}
