/*
 * Draws a closed rectangle outline into the symbol Shape, starting and ending at the origin.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.RectangleAnnotation;
import com.lorrodor.shasta.view.Node;

public class RectangleShape extends ShapeSymbol {

	public RectangleShape(SpriteBuilder builder, Node instance) throws Exception {
    super(builder, instance);
	}

	/**
	 * Method to draw outline of rectangle shape.
	 */
	@Override
	protected void drawOutline() {
		RectangleAnnotation rs = (RectangleAnnotation) getMovieInfo();
		Shape shape = (Shape) getSymbol();

		// Corners use width-1 and height-1, so width 10 and height 4 give (0,0), (0,3), (9,3),
		// (9,0) and back to (0,0).
		shape.move(0, 0);
		shape.line(0, rs.getHeight2() - 1);
		shape.line(rs.getWidth2() - 1, rs.getHeight2() - 1);
		shape.line(rs.getWidth2() - 1, 0);
		shape.line(0, 0);
		setSymbol(shape);
	}
}
