package com.lorrodor.shasta.diagram;

import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Arrow: the line of LineShape with a head at its last point, pointing the
 * way of the last segment; the head grows with the line style's width.
 */
public class ArrowShape extends LineShape
{
	@Override
	protected void drawLine(Graphics2D g2)
	{
		super.drawLine(g2);
		Polygon p = getPolygon();
		if (p.npoints < 2) return;
		int x = p.xpoints[p.npoints - 1];
		int y = p.ypoints[p.npoints - 1];
		double angle = Math.atan2(y - p.ypoints[p.npoints - 2], x - p.xpoints[p.npoints - 2]);
		double size = Math.max(8, 4 * getLineStyle());
		Polygon head = new Polygon();
		head.addPoint(x, y);
		head.addPoint((int)Math.round(x - size * Math.cos(angle - Math.PI / 6)), (int)Math.round(y - size * Math.sin(angle - Math.PI / 6)));
		head.addPoint((int)Math.round(x - size * Math.cos(angle + Math.PI / 6)), (int)Math.round(y - size * Math.sin(angle + Math.PI / 6)));
		g2.fill(head);
	}
}
