package com.lorrodor.shasta.dialog4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DialogResizeListener extends ComponentAdapter {
	final PageRangeDialog3 owner;

	DialogResizeListener(PageRangeDialog3 owner) {
		this.owner = owner;
	}

	public void componentShown(ComponentEvent e) {
		PageRangeDialog3.getCurrentRadio(owner).requestFocus();
	}
}
