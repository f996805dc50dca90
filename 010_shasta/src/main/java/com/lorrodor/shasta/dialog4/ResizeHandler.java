package com.lorrodor.shasta.dialog4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeHandler extends ComponentAdapter {
	final PageRangeDialog owner;

	ResizeHandler(PageRangeDialog owner) {
		this.owner = owner;
	}

	public void componentShown(ComponentEvent e) {
		PageRangeDialog.getTextField(owner).requestFocus();
	}
}
