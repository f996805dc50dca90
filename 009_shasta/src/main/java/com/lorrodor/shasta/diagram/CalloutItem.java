package com.lorrodor.shasta.diagram;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

/**
 * Callout bubble: a rounded box over the upper three quarters of its bounds
 * with a pointer running down to the lower left corner.
 */
public class CalloutItem extends GeometricShape
{
	@Override
	protected Shape getOutline()
	{
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		int boxHeight = h * 3 / 4;
		double arc = Math.min(w, boxHeight) / 2.0;
		Area bubble = new Area(new RoundRectangle2D.Double(getX(), getY(), w, boxHeight, arc, arc));
		int base = getY() + boxHeight - 1;
		bubble.add(new Area(new Polygon(
			new int[] { getX() + w / 5, getX() + w * 2 / 5, getX() + w / 8 },
			new int[] { base, base, getY() + h }, 3)));
		return bubble;
	}
}
