package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * Shape element drawn from one Java2D outline, given by the subclass: the body
 * fills it, the overlay strokes it, both smoothed. Its type name is the one
 * under which ClassRegistry keeps its class.
 */
public abstract class GeometricShape extends ShapeViewlet
{
	@Override
	public String getTypeName()
	{
		return ClassRegistry.getInstance().getNameByClass(getClass());
	}
	
	@Override
	protected void paintBody(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.fill(getOutline());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	}
	
	@Override
	protected void paintOverlay(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.draw(getOutline());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	}
	
	/**
	 * @return the outline of the shape in its current bounds
	 */
	protected abstract Shape getOutline();
}
