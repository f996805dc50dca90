package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.Node;

/**
 * Movie for a polygonal shaped indicator.
 *
 * 
 */
public class PolygonShape extends ShapeSymbol {

  /**
   * Default constructor
   * @param movie the movie controlling us
   * @param component the component we draw in the flash stream
   */
  public PolygonShape(final ElementClip movie,
		final Node component) throws Exception {
    super(movie, component);
  }

  /**
   * Draws the shapebased on the boundsContainer's bounds and color.
   */
  @Override
  public void drawShape() {
    boolean flip = traceEnabled; 
    com.lorrodor.shasta.view.PolygonShape pshape = (com.lorrodor.shasta.view.PolygonShape) getBounds();
    Shape shape = (Shape) getSymbol();
    getTransform().setTranslateX(0);
    getTransform().setTranslateY(0);
    int xpoints[] = pshape.getPolygon().xpoints;
    int ypoints[] = pshape.getPolygon().ypoints;
    shape.move(xpoints[0], ypoints[0]);
    for (int i = 1; i < xpoints.length; i++) {
      shape.line(xpoints[i], ypoints[i]);
      if(flip) { return; }
    }
    shape.line(xpoints[0], ypoints[0]);
    setSymbol(shape);
  }
}
