package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 * Line through the points of the polygon shape, left open: its end points are
 * kept, moved, resized and saved as PolygonShape keeps its points. The body is
 * the line in the fill colour, the overlay the line in the line colour and style.
 */
public class LineShape extends PolygonShape
{
	@Override
	public String getTypeName()
	{
		return ClassRegistry.getInstance().getNameByClass(getClass());
	}
	
	@Override
	public String getDisplayName()
	{
		return getName();
	}
	
	@Override
	protected void paintBody(Graphics g)
	{
		drawLine((Graphics2D)g);
	}
	
	@Override
	protected void paintOverlay(Graphics g)
	{
		drawLine((Graphics2D)g);
	}
	
	protected void drawLine(Graphics2D g2)
	{
		Polygon p = getPolygon();
		Object hint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawPolyline(p.xpoints, p.ypoints, p.npoints);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	}
}
