package com.lorrodor.shasta.selectionpanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Toggles the slider panel between expanded and collapsed states.
 */
class ToggleListener extends MouseAdapter
{
	final SlideshowToolbar owner;

	ToggleListener(SlideshowToolbar owner)
	{
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e)
	{
		owner.setExpanded(!owner.isExpanded());
	}
}
