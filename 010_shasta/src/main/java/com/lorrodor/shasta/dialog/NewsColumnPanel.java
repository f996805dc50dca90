package com.lorrodor.shasta.dialog;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A news column of the start panel: as wide as its parent.
 */
class NewsColumnPanel extends JPanel
{
	NewsColumnPanel(StartPanel owner, LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		if (getParent() != null) {
			size.width = getParent().getWidth();
		}
		return size;
	}
}
