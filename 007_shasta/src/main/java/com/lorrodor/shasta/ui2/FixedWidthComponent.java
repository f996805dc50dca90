/*
 * Overrides only the preferred width of a PreviewBox, keeping the inherited preferred height.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

class FixedWidthComponent extends PreviewBox {
	private static final long serialVersionUID = 6627876136357621651L;
	final boolean enabled;
	final int width;

	FixedWidthComponent(boolean enabled, int width) {
		this.enabled = enabled;
		this.width = width;
	}
	
    @Override
    public Dimension getPreferredSize() {
    	Dimension preferred = super.getPreferredSize();
    	// A width of zero or a false flag keeps the superclass width; enabled with 120 reports
    	// 120.
    	if (enabled && width != 0) {
    		preferred.width = width;
    	}
    	return preferred;
    }
}
