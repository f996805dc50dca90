/*
 * Draws the outline of a polygon item from its integer vertex arrays, joining the vertices in
 * order with straight lines and closing back to the first one.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.PolygonShape;
import com.lorrodor.shasta.movie.scenes.SceneClip;

public class PolygonSymbol
	extends
	ShapeSymbol
{

	public PolygonSymbol(SceneClip parent,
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

		PolygonShape shape = (PolygonShape) getSpec();
		Shape polygon = (Shape) getSymbol();
		// Clears the translation so the vertices' own coordinates alone position the outline.
		getTransform().setTranslateX(0.0);
		getTransform().setTranslateY(0.0);

		int[] x = shape.getPolygon().xpoints;
		int[] y = shape.getPolygon().ypoints;

		// Index 0 is read without a check, so the polygon must have at least one vertex.
		polygon.move(x[0],
			y[0]);
		for (int i = 1; i < x.length; i++)
		{
			polygon.line(x[i],
				y[i]);
			if (debugFlag != 0) return;
		}
		// Returns to the first vertex so the filled area is closed.
		polygon.line(x[0],
			y[0]);

		setSymbol(polygon);
	}
}
