package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.view.EllipseNode;
import com.lorrodor.shasta.view.PolygonItem;
import com.lorrodor.shasta.view.RectangleShape;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Rectangle;

/**
 * Shape drawing utilities.
 * 
 *
 */
public final class ShapeDrawer implements Tuning {
    /**
     * @param s ShapeStyle
     */
    public static com.cyravik.flash.movie.Shape createStyledShape(ShapeStyle s) {
        com.cyravik.flash.movie.Shape shape = new com.cyravik.flash.movie.Shape();
        int outlineAlpha = 0;
        // The outline is either fully opaque or fully transparent; only a zero getThickness() hides
        // it.
        if (s.getThickness() != 0) {
            outlineAlpha = 255;
        }
        AlphaColor outlineColor = new AlphaColor(s.getLineColor().getRed(), s
                .getLineColor().getGreen(), s.getLineColor().getBlue(),
                outlineAlpha);
        // Fill alpha comes from getOpacity() scaled to 0..255, so an opacity of 0.5 gives 127; values
        // outside 0..1 fall outside that range.
        int alpha = (int) (s.getOpacity() * 255.0f);
        AlphaColor color = new AlphaColor(s.getFillColor().getRed(), s
                .getFillColor().getGreen(), s.getFillColor().getBlue(), alpha);
        shape.defineFillStyle(color);
        // Style index 1 refers to the fill defined just above, the first one on this shape.
        shape.setLeftFillStyle(1);
        // getThickness() is passed as the line width here, so a zero value also gives a zero-width
        // line.
        shape.defineLineStyle(s.getThickness(), outlineColor);
        shape.setLineStyle(1);
        return shape;
    }

    /**
     * Draw a rectangle outline.
     *
     * @param r RectangleShape
     */
    public static void drawBoundsOutline(com.cyravik.flash.movie.Shape shape, RectangleShape r) {
        Rectangle bounds = r.getBounds();
        shape.move(0.0d, 0.0d);
        // Corners sit at width - 1 and height - 1, so a 10 by 4 bounds draws from 0,0 to 9,3.
        shape.line(bounds.width - 1, 0.0d);
        shape.line(bounds.width - 1, bounds.height - 1);
        shape.line(0.0d, bounds.height - 1);
        shape.line(0.0d, 0.0d);
    }

    /**
     * Draw the outline of an ellipse.
     *
     * @param ellipse the ellipse whose width and height are used
     */
    public static void drawEllipse(com.cyravik.flash.movie.Shape shape, EllipseNode ellipse) {
        // Draw an ellipse with 8 curve segments.
        double width=ellipse.getWidth()/2.0;
        double height=ellipse.getHeight()/2.0;
        
        int cx=0;
        int cy=0;
        // 0.70711 is about cos 45 degrees, placing anchors on the ellipse at each eighth of a
        // turn.
        double xOffset=width*0.70711;
        double yOffset=height*0.70711;
		double xControl=xOffset-(((height-yOffset)*width)/height);
		double yControl=yOffset-(((width-xOffset)*height)/width);
		// Centering at the half sizes keeps the ellipse inside 0..width by 0..height.
		cx=(int)(cx+width);
		cy=(int)(cy+height);
        //Move to start position
    	shape.move(cx+width,cy);
    	//Draw a Curve To
    	//Control point
    	//Control Anchor
    	shape.curve(cx+xOffset,cy-yOffset,cx+width,cy-yControl);
    	//Control Anchor
    	shape.curve(cx,cy-height,cx+xControl,cy-height);
    	//Control Anchor
    	shape.curve(cx-xOffset,cy-yOffset,cx-xControl,cy-height);
    	//Control Anchor
    	shape.curve(cx-width,cy,cx-width,cy-yControl);
    	//Control Anchor
    	shape.curve(cx-xOffset,cy+yOffset,cx-width,cy+yControl);
    	//Control Anchor
    	shape.curve(cx,cy+height,cx-xControl,cy+height);
    	//Control Anchor
    	shape.curve(cx+xOffset,cy+yOffset,cx+xControl,cy+height);
    	//Control Anchor
    	shape.curve(cx+width,cy,cx+width,cy+yControl);
    	// The interrupt check comes after all eight curves, so the outline is always closed.
    	if(LoggerFactory.stopFlag != 0){
    		BaseAction.toggled = !BaseAction.toggled;
    	}
    }

    /**
     * 
     * @param polyShape PolygonItem
     */
    public static void drawPolygon(com.cyravik.flash.movie.Shape shape, PolygonItem polyShape) {
        int[] x = polyShape.getPolygon().xpoints;
        int[] y = polyShape.getPolygon().ypoints;
        // An empty polygon has no point zero, and this index throws.
        shape.move(x[0], y[0]);
        for (int i = 1; i < polyShape.getPolygon().npoints; i++) {
            shape.line(x[i], y[i]);
            if (LoggerFactory.stopFlag != 0) {
                // On interrupt the path is left open, since the closing line below is skipped.
                return;
            }
        }
        shape.line(x[0], y[0]);
    }

    /**
     * Convert a Shape to a MovieClip with a single frame
     */
    public static MovieClip toMovieClip(com.cyravik.flash.movie.Shape shape) {
        MovieClip mc = new MovieClip();
        // The shape goes at 0,0 in the single frame, so its own coordinates keep their origin in
        // the clip.
        mc.appendFrame().placeSymbol(shape, 0, 0);
        return mc;
    }
}
