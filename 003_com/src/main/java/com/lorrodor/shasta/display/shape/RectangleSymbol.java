/*
 * Draws a rectangle item's outline as four straight edges starting and ending at the origin.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RectangleShape;
import com.lorrodor.shasta.movie.scenes.SceneClip;

public class RectangleSymbol
	extends
	ShapeSymbol
{

	public RectangleSymbol(SceneClip parent,
			Node spec)
		throws Exception
	{
		super(parent,
			spec);
	}

	@Override
	protected void buildOutline()
	{
		RectangleShape rect = (RectangleShape) getSpec();
		Shape box = (Shape) getSymbol();
		// Edges reach width - 1 and height - 1, so a 10 by 4 item spans corners (0,0) to (9,3);
		// the path goes down the left side first and closes at the origin.
		box.move(0.0,
			0.0);
		box.line(0.0,
			rect.getHeight() - 1);
		box.line(rect.getWidth() - 1,
			rect.getHeight() - 1);
		box.line(rect.getWidth() - 1,
			0.0);
		box.line(0.0,
			0.0);
		setSymbol(box);
	}
}
