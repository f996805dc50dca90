/*
 * Wraps the thumbnail grid in a scroll pane whose minimum size never drops below one cell plus 20
 * px in each direction; a 150-px cell, for example, needs at least 170 px.
 */
package com.lorrodor.shasta.selection;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ThumbnailScrollPane extends JScrollPane
{
	final ThumbnailPanel owner;
	
	ThumbnailScrollPane(ThumbnailPanel owner, Component view) {
		super(view);
		this.owner = owner;
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		Dimension min = super.getMinimumSize();
		Dimension icon = PageWidget.getIconSize();
		min.width = Math.max(min.width, icon.width + 20);
		min.height = Math.max(min.height, icon.height + 20);
		return min;
	}
}
