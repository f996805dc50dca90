/*
 * Swing action whose actionPerformed does nothing; it keeps the TextPaneOverlay it was built with
 * in a field.
 */
package com.lorrodor.shasta.overlay;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {

	final TextPaneOverlay overlay;

	NoOpAction(TextPaneOverlay overlay) {
		this.overlay = overlay;
	}

	public void actionPerformed(ActionEvent event) {}
	
}
