package com.lorrodor.shasta.diagram;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Rectangle with rounded corners, whose corner arcs grow with the shorter side.
 */
public class RoundRectShape extends GeometricShape
{
	@Override
	protected Shape getOutline()
	{
		double arc = Math.min(getWidth(), getHeight()) / 3.0;
		return new RoundRectangle2D.Double(getX(), getY(), getWidth() - 1, getHeight() - 1, arc, arc);
	}
}
