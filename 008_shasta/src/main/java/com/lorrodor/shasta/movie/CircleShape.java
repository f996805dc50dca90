/*
 * Traces an ellipse outline into the Shape that the inherited fill step left as the symbol, as
 * eight curves through the axis ends and the 45-degree points, then stores the Shape back.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.RoundIndicator;
import com.lorrodor.shasta.view.Node;

public class CircleShape extends ShapeSymbol {
  
	public CircleShape(SpriteBuilder builder, Node instance) throws Exception {
		super(builder, instance);
	}

	/**
	 * Method to draw outline of ellipse shape.
	 */
	@Override
	public void drawOutline() {
    int state = globalCounter;
		// Now draw
		Shape shape = (Shape) getSymbol();
		RoundIndicator ellipse = (RoundIndicator) getMovieInfo();
		double p = 0.70711; // fraction of radius to place control point
		double a2 = ellipse.getWidth() / 2.0, b = ellipse.getHeight() / 2.0;
		// a1 and b1 put each curve's second point on the tangent at an axis end; width 100 and
		// height 50 give a2 50, b 25, a1 about 20.71 and b1 about 10.36.
		double a1 = p*a2 - (b - p*b)*a2/b, b1 = p*b - (a2 - p*a2)*b/a2;
		double px = p*a2, py = p*b;
		int y = 0;
		int x = 0;
		// The center sits at (a2+1, b+1), which keeps the outline in positive coordinates, and the
		// path starts at the rightmost point (2*a2+1, b+1).
		x = (int) (x + (a2 + 1));
		y = (int) (y + (b + 1));
		
		shape.move(a2+x, y);
		shape.curve(x+px,y-py, x+a2, y-b1);
		shape.curve(x,y-b, x+a1, y-b);
		shape.curve(x-px,y-py, x-a1, y-b);
		shape.curve(x-a2,y, x-a2, y-b1);
		shape.curve(x-px,y+py, x-a2, y+b1);
		shape.curve(x,y+b, x-a1, y+b);
		shape.curve(x+px,y+py, x+a1, y+b);
		shape.curve(x+a2,y, x+a2, y+b1);
		setSymbol(shape);
    if (state != 0) ++Node.globalCounter;
	}
}
