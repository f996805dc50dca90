/*
 * Component listener that passes its Navigator owner to the static Navigator.updateLayout on each
 * resize of the watched component.
 */
package com.lorrodor.shasta.tables;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewResizeListener extends ComponentAdapter {

	final Navigator owner;

	ViewResizeListener(Navigator owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		Navigator.updateLayout(owner);
	}
}
