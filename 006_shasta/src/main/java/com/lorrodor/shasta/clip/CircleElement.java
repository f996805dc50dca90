/*
 * Traces an ellipse outline onto the element's Shape as eight quadratic curve segments, two per
 * quadrant. The radii a and b are half the clip info's width and height. The path starts at the
 * rightmost point, rises to the top, then passes through the left and bottom and returns to the
 * start. Each call passes the segment's end point first and its control point second. When debug
 * mode is on, it also bumps LoggerFactory.stopFlag, which ShapeElement.buildFrames checks later.
 */
package com.lorrodor.shasta.clip;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.model.EllipseShape;
import com.lorrodor.shasta.view.Node;

public class CircleElement extends ShapeElement
{
   public CircleElement( SceneClip paramSceneClip, Node paramNode )
      throws Exception
   {
       super(paramSceneClip,paramNode);
   }

   @Override
   public void drawShape()
   {
       boolean debugMode = ClipPlacer.debugMode;
     Shape shape = (Shape) getSymbol();
       EllipseShape shapeIF = (EllipseShape) getClipInfo();
       double a = (double) shapeIF.getWidth() / 2.0D;
       double b = (double) shapeIF.getHeight() / 2.0D;
     // displacement along x and y axies
       double k = 0.70710999999999998D;
       double offset_x = k * a;
       double offset_y = k * b;
     // control points for curve() calls below
       double control_x = offset_x - ( b - offset_y ) * a / b;
       double control_y = offset_y - ( a - offset_x ) * b / a;
       int startX = 0;
       int startY = 0;
       // The centre sits at radius plus one from the origin, so a width of 100 gives centerX 51
       // and an outline from x=1 to x=101.
       int centerX = ( int )( startX + ( a + 1 ) );
     int centerY = ( int )( startY + ( b + 1 ) );
     shape.move( centerX + a, centerY );// 0
     // first quadrant
     shape.curve( centerX + offset_x, centerY - offset_y, centerX + a, centerY
          - control_y );// 1
     shape.curve( centerX, centerY - b, centerX + control_x, centerY - b );// 2
     // second quadrant
     shape.curve( centerX - offset_x, centerY - offset_y, centerX - control_x,
          centerY - b );// 3
     shape.curve( centerX - a, centerY, centerX - a, centerY - control_y );// 4
       // third quadrant
     shape.curve( centerX - offset_x, centerY + offset_y, centerX - a, centerY
          + control_y );// 5
     shape.curve( centerX, centerY + b, centerX - control_x, centerY + b );// 6
       // fourth quadrant
     shape.curve( centerX + offset_x, centerY + offset_y, centerX + control_x,
          centerY + b );// 7
     shape.curve( centerX + a, centerY, centerX + a, centerY + control_y );// 8
       setShape( shape );
       // Raising stopFlag here makes buildFrames flip ClipPlacer.debugMode after this element's
       // frames are built.
       if(debugMode)
       {
        int count = LoggerFactory.stopFlag;
         count +=1;
            LoggerFactory.stopFlag = count;
     }
   }
}
