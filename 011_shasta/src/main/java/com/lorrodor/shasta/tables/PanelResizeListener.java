/*
 * Component listener that calls adjustLayout on its ResizablePanel owner each time the watched
 * component is resized.
 */
package com.lorrodor.shasta.tables;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener extends ComponentAdapter {

	final ResizablePanel owner;

	PanelResizeListener(ResizablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		owner.adjustLayout();
	}
}
