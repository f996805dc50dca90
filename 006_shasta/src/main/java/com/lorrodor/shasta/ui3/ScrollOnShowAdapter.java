/*
 * When the watched component is shown, scrolls the owning TextViewerDialog's text area so its
 * top-left corner is visible, starting the view at the beginning of the text.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowAdapter extends ComponentAdapter {
	final TextViewerDialog owner;

	ScrollOnShowAdapter(TextViewerDialog owner) {
		this.owner = owner;
	}

	public void componentShown(ComponentEvent event) {
		TextViewerDialog.getTextArea(this.owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
