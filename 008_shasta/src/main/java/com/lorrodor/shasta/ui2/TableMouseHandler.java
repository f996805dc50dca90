package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Double click in RecordListPanel's table: edits the selected row (as 002 ui3.ItemDoubleClick). */
class TableMouseHandler extends MouseAdapter {
	final RecordListPanel owner;

	TableMouseHandler(RecordListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			RecordListPanel.editSelected(owner);
		}
	}
}
