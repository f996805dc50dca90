package com.lorrodor.shasta.dialog;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The links panel of the start panel; its minimum size is its preferred size.
 */
class LinksPanel extends JPanel
{
	LinksPanel(StartPanel owner, LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}
}
