package com.lorrodor.shasta.diagram;

import java.awt.Polygon;
import java.awt.Shape;

/**
 * Mouse cursor: the arrow pointer, stretched over its bounds, its tip at the
 * top left corner (the event point, as ShapeViewlet.getHotspotPoint gives).
 */
public class CursorItem extends GeometricShape
{
	/** Outline of the arrow pointer on an 11 x 19 grid */
	private static final int[] POINTER_X = { 0, 0, 4, 7, 9, 6, 11 };
	private static final int[] POINTER_Y = { 0, 16, 12, 19, 18, 11, 11 };
	
	@Override
	protected Shape getOutline()
	{
		Polygon pointer = new Polygon();
		for (int i = 0; i < POINTER_X.length; i++)
		{
			pointer.addPoint(getX() + POINTER_X[i] * (getWidth() - 1) / 11,
				getY() + POINTER_Y[i] * (getHeight() - 1) / 19);
		}
		return pointer;
	}
}
