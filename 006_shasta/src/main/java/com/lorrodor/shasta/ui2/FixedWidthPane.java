/*
 * HtmlPane that can pin its preferred width while keeping the height the superclass computes.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

final class FixedWidthPane extends HtmlPane {
	final boolean useFixedWidth;
	final int fixedWidth;

	FixedWidthPane(boolean u, int w) {
		super();
		this.useFixedWidth = u;
		this.fixedWidth = w; 
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Return default dimension
		if (!useFixedWidth || this.fixedWidth == 0) return d;
		// Reached only when fixing is on and the width is nonzero, so a width of zero counts as
		// unset.
		d.width = this.fixedWidth;
		return d;
	}
}
