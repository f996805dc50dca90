/*
 * Scroll pane whose minimum size uses the list view's preferred width with a fixed height of 150
 * pixels, whatever the list's real height.
 */
package com.lorrodor.shasta.db;

import java.awt.Dimension;

class MinHeightScrollPane
	extends BorderlessScrollPane
{
	MinHeightScrollPane(
			final StartPage o,
			java.awt.Component view)
	{
		super(view);

		owner = o;
	}


	public Dimension getMinimumSize()
	{
		Dimension size = StartPage.getListView(owner).getPreferredSize();
		size.height = MIN_HEIGHT;
		
		return size;
	}
	
	
	private final StartPage owner;											

	private static final int MIN_HEIGHT = 150;
}
