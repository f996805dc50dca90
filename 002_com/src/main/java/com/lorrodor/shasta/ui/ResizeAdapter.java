/*
 * Forwards every resize of the component it is attached to into updateVisibleRowCount on the
 * FileListPanel2 given at construction.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdapter
	extends ComponentAdapter {
	final FileListPanel2 owner;
	
	ResizeAdapter(FileListPanel2 owner) {
		this.owner = owner;
	}
	
	public void componentResized(ComponentEvent e) {
		owner.updateVisibleRowCount();
	}
}
