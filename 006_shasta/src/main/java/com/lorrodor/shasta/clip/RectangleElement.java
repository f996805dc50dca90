/*
 * Draws a rectangle outline from the origin with four lines: down the left edge, across the
 * bottom, up the right edge and back along the top.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.RectangleShape;

public class RectangleElement extends ShapeElement
{
   public RectangleElement( SceneClip paramSceneClip, Node paramNode )
      throws Exception
   {
      super( paramSceneClip, paramNode );
   }

   @Override
   protected void drawShape()
   {
     RectangleShape shapeElement = (RectangleShape) getClipInfo();
     Shape shape = (Shape) getSymbol();
     double startX = 0;
     double startY = 0;
     shape.move( startX, startY );
     // The −1 keeps the far edges inside the box: a width of 10 puts the right edge at x=9, so the
     // outline spans x from 0 to 9.
     shape.line( startX, startY + shapeElement.getHeight() - 1 );
     shape.line( startX + shapeElement.getWidth() - 1, startY + shapeElement.getHeight() - 1 );
     shape.line( startX + shapeElement.getWidth() - 1, startY );
     shape.line( startX, startY );
     setShape( shape );
   }
}
