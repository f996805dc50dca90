/*
 * Mouse wheel listener that zooms the owning image list panel and then refreshes its zoom display
 * after every wheel event.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

class ScrollWheelHandler extends MouseAdapter {
	final ImageListPanel owner;

	ScrollWheelHandler(final ImageListPanel imageListPanel) {
		this.owner = imageListPanel;
	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
		// Only a negative rotation counts as zooming in; zero and positive rotations zoom out.
		if (e.getWheelRotation() < 0) {
			ImageListPanel.zoomInFrom(owner);
			if (ShapeEditorDialog.flags != 0) ImageListPanel.zoomOutFrom(owner);
		} else {
			ImageListPanel.zoomOutFrom(owner);
		}
		ImageListPanel.refreshZoom(owner);
	}
}
