/*
 * Draws the clip's polygon as straight lines through its vertices in stored order, then closes the
 * outline back to the first vertex. The transform's translation is zeroed first, so the vertex
 * coordinates alone position the outline within the clip.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.PolygonShape;

public class PolygonElement extends ShapeElement
{
   public PolygonElement( SceneClip paramSceneClip, Node paramNode )
      throws Exception
   {
       super(paramSceneClip,paramNode);
   }

   @Override
   public void drawShape()
   {
       boolean debugMode = ClipPlacer.debugMode;
     PolygonShape shapeElement = (PolygonShape) getClipInfo();
     Shape shape = (Shape) getSymbol();
     double startX = 0;
     double startY = 0;
     getTransform().setTranslateX( 0 );
     getTransform().setTranslateY( 0 );
     int[] xPoints = shapeElement.getPolygon().xpoints;
     int[] yPoints = shapeElement.getPolygon().ypoints;
     // A polygon with no vertices makes this index throw. The loop also takes the vertex count
     // from xpoints, so ypoints must be at least as long.
     shape.move( xPoints[0] + startX, yPoints[0] + startY );
     for ( int i = 1; i < xPoints.length; i++ )
     {
         shape.line( xPoints[i] + startX, yPoints[i] + startY );
         // In debug mode this returns after the first line, before the outline is closed and
         // before setShape runs.
         if(debugMode)
             return;
     }
     shape.line( xPoints[0] + startX, yPoints[0] + startY );
       setShape( shape );
   }
}
