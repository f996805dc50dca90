/*
 * A text pane whose preferred width can be fixed while its height still comes from the superclass.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

final class FixedWidthPanel extends HtmlTextPane {
	final boolean useFixedWidth;
	final int fixedWidth;

	FixedWidthPanel(boolean constrainWidth, int fixedWidth) {
		this.useFixedWidth = constrainWidth;
		this.fixedWidth = fixedWidth;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// The width is replaced only when the flag is set and fixedWidth is non-zero; for example,
		// a super size of 300x120 with fixedWidth 200 gives 200x120.
		if (useFixedWidth && fixedWidth != 0) {
			d.width = fixedWidth;
		}
		return d;
	}
}
