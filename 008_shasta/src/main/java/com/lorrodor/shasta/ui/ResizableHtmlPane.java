package com.lorrodor.shasta.ui;

import java.awt.Dimension;

/**
 * HTML pane of {@link ComponentFactory#createHtmlPane(String, int, boolean)}:
 * when it wraps its text itself, its preferred width stays the requested
 * width and its height follows the text (as 002 ui2.FixedWidthPanel).
 */
final class ResizableHtmlPane extends HtmlPane {
	final boolean autoWrap;
	final int width;

	ResizableHtmlPane(boolean autoWrap, int width) {
		this.autoWrap = autoWrap;
		this.width = width;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (autoWrap && width != 0) {
			d.width = width;
		}
		return d;
	}
}
