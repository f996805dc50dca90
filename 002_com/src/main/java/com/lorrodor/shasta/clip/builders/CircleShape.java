package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RoundIndicator;

/**
 * Symbol building a circle shape.
 * 
 */
public class CircleShape extends ShapeSymbol {


  /**
   * Default constructor
   * @param movie the movie controlling us
   * @param component the component we draw in the flash stream
   */
  public CircleShape(final ElementClip movie,
		final Node component) throws Exception {
    super(movie, component);
  }

  /**
   * Draws an ellipse filling the indicator's bounds.
   */
  @Override
  public void drawShape() {
    boolean flip = traceEnabled;
    Shape shape = (Shape) getSymbol();
    RoundIndicator indicator = (RoundIndicator) getBounds();
    double dx = indicator.getWidth() / 2.;     // Horizontal radius
    double dy = indicator.getHeight() / 2.;     // Vertical radius
    double x0 = 0;
    double y0 = 0;
    double dx2 = dx * 0.70711;
    double dy2 = dy * 0.70711;
    double cx = dx2 - (dx * (dy - dy2) / dy);             // Calculate control pts
    double cy = dy2 - (dy * (dx - dx2) / dx);
    int edge = 1;                               // Border line thickness to add
    int x = (int) (x0 + dx + edge);
    int y = (int) (y0 + dy + edge);
    // Draw the ellipse as eight curve segments
    shape.move(x + dx, y);
    shape.curve(x + dx2, y - dy2, x + dx, y - cy);
    shape.curve(x, y - dy, x + cx, y - dy);
    shape.curve(x - dx2, y - dy2, x - cx, y - dy);
    shape.curve(x - dx, y, x - dx, y - cy);
    shape.curve(x - dx2, y + dy2, x - dx, y + cy);
    shape.curve(x, y + dy, x - cx, y + dy);
    shape.curve(x + dx2, y + dy2, x + cx, y + dy);
    shape.curve(x + dx, y, x + dx, y + cy);
    setSymbol(shape);
    if(flip) {
      Node.globalCounter++;
    }
  }
}
