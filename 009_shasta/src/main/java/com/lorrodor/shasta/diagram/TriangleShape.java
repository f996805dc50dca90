package com.lorrodor.shasta.diagram;

import java.awt.Polygon;
import java.awt.Shape;

/**
 * Triangle standing on the bottom side of its bounds, its apex at the middle of the top side.
 */
public class TriangleShape extends GeometricShape
{
	@Override
	protected Shape getOutline()
	{
		int right = getX() + getWidth() - 1;
		int bottom = getY() + getHeight() - 1;
		return new Polygon(new int[] { getX() + (getWidth() - 1) / 2, right, getX() },
			new int[] { getY(), bottom, bottom }, 3);
	}
}
