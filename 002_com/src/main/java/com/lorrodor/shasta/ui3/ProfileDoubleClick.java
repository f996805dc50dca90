package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Double click in ImageListPanel's slide table: edits the selected slide. */
class ProfileDoubleClick extends MouseAdapter {
	final ImageListPanel owner;

	ProfileDoubleClick(ImageListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			ImageListPanel.editSelected(owner);
		}
	}
}
