package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Hotspot: a clickable area that shows nothing of its own; only its frame is
 * drawn, when it has a line style (or, fully transparent, as the dashed frame
 * ShapeViewlet gives such shapes), so that it can be found and its events
 * (the ports of ShapeViewlet) set.
 */
public class HotspotItem extends ShapeViewlet
{
	@Override
	public String getTypeName()
	{
		return ClassRegistry.getInstance().getNameByClass(getClass());
	}
	
	@Override
	protected void paintOverlay(Graphics g)
	{
		((Graphics2D)g).draw(new Rectangle(getX(), getY(), getWidth() - 1, getHeight() - 1));
	}
}
