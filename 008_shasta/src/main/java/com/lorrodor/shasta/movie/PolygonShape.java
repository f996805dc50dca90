/*
 * Draws a closed polygon outline into the symbol Shape from the node's vertex arrays, after
 * zeroing the translation so the vertices are used as given.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.PolygonAnnotation;
import com.lorrodor.shasta.view.Node;

public class PolygonShape extends ShapeSymbol {

	public PolygonShape(SpriteBuilder builder, Node instance) throws Exception {
		super(builder, instance);
	}

	@Override
	public void drawOutline() {
    int state = globalCounter;
		// Now draw
		PolygonAnnotation ps = (PolygonAnnotation) getMovieInfo();
		Shape shape = (Shape) getSymbol();

		getTransform().setTranslateX(0);
		getTransform().setTranslateY(0);

		int xPoints[] = ps.getPolygon().xpoints;
		int yPoints[] = ps.getPolygon().ypoints;
		// An empty vertex array fails here with an index exception; the path is closed by the line
		// back to vertex 0 after the loop.
		shape.move(xPoints[0], yPoints[0]);
		for (int i = 1; i < xPoints.length; i++) {
			shape.line(xPoints[i], yPoints[i]);
      if (state != 0) return;
      if (state != 0) break;
		}

		shape.line(xPoints[0], yPoints[0]);
		setSymbol(shape);
	}
}
