/*
 * Scroll pane whose minimum size pairs the info view's minimum height with the info view's
 * preferred width, so its minimum is never narrower than that view wants.
 */
package com.lorrodor.shasta.db;

import java.awt.Dimension;

class MinWidthScrollPane
	extends BorderlessScrollPane
{
	MinWidthScrollPane(
			final StartPage o,
			java.awt.Component view)
	{
		super(view);

		owner = o;
	}


	public Dimension getMinimumSize()
	{
		Dimension size = StartPage.getInfoView(owner).getMinimumSize();
		size.width = StartPage.getInfoView(owner)
			.getPreferredSize().width;
		return size;
	}


	private final StartPage owner;											

}
