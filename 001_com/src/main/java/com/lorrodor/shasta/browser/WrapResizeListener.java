package com.lorrodor.shasta.browser;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Recomputes the visible rows of a wrapping file list when the panel is resized
 * (as 002 ui.ResizeAdapter does for its twin FileListPanel2).
 */
class WrapResizeListener extends ComponentAdapter {

	final WrapFileListPanel owner;

	WrapResizeListener(WrapFileListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.updateVisibleRows();
	}
}
