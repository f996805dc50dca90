package com.lorrodor.shasta.dialog;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The news panel of the start panel; its minimum height is fixed at 155 pixels.
 */
class NewsPanelHolder extends JPanel
{
	NewsPanelHolder(StartPanel owner, LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public Dimension getMinimumSize()
	{
		Dimension result = super.getMinimumSize();
		result.height = 155;
		return result;
	}
}
