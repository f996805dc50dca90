/*
 * Traces an ellipse outline as eight curve segments, one for each 45-degree arc, onto the Shape
 * that the style step prepared before buildOutline runs.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.diagram.EllipseItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.movie.scenes.SceneClip;

public class EllipseSymbol
	extends
	ShapeSymbol
{

	public EllipseSymbol(SceneClip parent,
			Node spec)
		throws Exception
	{
		super(parent,
			spec);
	}

	@Override
	public void buildOutline()
	{
		int debugFlag = MovieElement.debugLevel;

		Shape outline = (Shape) getSymbol();
		EllipseItem ellipse = (EllipseItem) getSpec();
		double a = ellipse.getWidth() / (double) 2;
		double b = ellipse.getHeight() / (double) 2;
		int x0 = 0;
		int y0 = 0;
		// c0 approximates cos 45°, so (a0, b0) is the ellipse point at 45°; with a = 100 and b =
		// 50 it is (70.71, 35.36).
		double c0 = .70711;
		double a0 = c0 * a;
		double b0 = c0 * b;
		// x1 and y1 are where the tangent at that 45° point meets the lines y = ±b and x = ±a,
		// giving the off-curve points; for a = 100 and b = 50 they are 41.42 and 20.71.
		double x1 = a0 - (b - b0) * a / b;
		//subtle - learn how calculated
		double y1 = b0 - (a - a0) * b / a;

		// Moves the centre to (a + 1, b + 1), truncated to int, so the whole outline lies at
		// non-negative coordinates with a one-unit margin.
		x0 += a + 1;
		y0 += b + 1;

		// Starts at the rightmost point and goes round, each segment ending at a 45° point or an
		// axis extreme.
		outline.move(x0 + a,
			y0);
		outline.curve(x0 + a0,
			y0 - b0,
			x0 + a,
			y0 - y1);
		outline.curve(x0,
			y0 - b,
			x0 + x1,
			y0 - b);
		outline.curve(x0 - a0,
			y0 - b0,
			x0 - x1,
			y0 - b);
		outline.curve(x0 - a,
			y0,
			x0 - a,
			y0 - y1);
		outline.curve(x0 - a0,
			y0 + b0,
			x0 - a,
			y0 + y1);
		outline.curve(x0,
			y0 + b,
			x0 - x1,
			y0 + b);
		outline.curve(x0 + a0,
			y0 + b0,
			x0 + x1,
			y0 + b);
		outline.curve(x0 + a,
			y0,
			x0 + a,
			y0 + y1);

		setSymbol(outline);
		if (debugFlag != 0) Node.flag = !Node.flag;
	}
}
