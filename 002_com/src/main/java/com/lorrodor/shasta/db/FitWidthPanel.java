/*
 * Panel whose preferred width tracks its parent's current width, while its height comes from the
 * layout. For example, a layout asking for 650x120 inside a 400-wide parent reports 400x120.
 */
package com.lorrodor.shasta.db;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class FitWidthPanel
	extends JPanel
{
	FitWidthPanel(
			final StartPage o,
			LayoutManager layout)
	{
		super(layout);
		owner = o;
	}


	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// Before the panel has a parent, the layout's own width is kept.
		if (getParent() != null) {
			size.width = getParent().getWidth();
		}
		return size;
	}


	private final StartPage owner;
}
