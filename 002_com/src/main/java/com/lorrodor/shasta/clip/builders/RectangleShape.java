package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RectWidget;

/**
 * Symbol building a rectangle shape.
 */
public class RectangleShape extends ShapeSymbol {



  /**
   * Default constructor
   * @param movie the movie controlling us
   * @param component the component we draw in the flash stream
   */
  public RectangleShape(final ElementClip movie,
		final Node component) throws Exception {
    super(movie, component);
  }

  
  /**
   * Draw the rectangle of given width, height with color from the shape
   * bounds.
   */
  @Override
  protected void drawShape() {
    RectWidget widget = (RectWidget) getBounds();
    Shape shape = (Shape) getSymbol();
    shape.move(0, 0);
    shape.line(0, widget.getHeight() - 1);
    shape.line(widget.getWidth() - 1, widget.getHeight() - 1);
    shape.line(widget.getWidth() - 1, 0);
    shape.line(0, 0);
    setSymbol(shape);
  }

}
