/*
 * Draws an ellipse into the filled Shape that buildFill left as the symbol. The ellipse's size
 * comes from the CircleSpec width and height. The Shape is stored back before buildMovie wraps it.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.CircleSpec;
import com.lorrodor.shasta.view.ViewNode;

public final class CircleSymbol extends ShapeSymbol {

	public  CircleSymbol(MovieSymbolClip symbol, ViewNode viewNode) throws Exception {
		super(symbol, viewNode);
	}

	@Override
	public void drawOutline() {
		int flowGuard = ClipElement.guard;
		Shape shape = (Shape) getSymbol();
		CircleSpec spec = (CircleSpec) getClipInfo();
		final double rX = (spec.getWidth() / 2.0);
		final double rY = (spec.getHeight() / 2.0);
		final int cx = 0;
		final int cy = 0;
		// 0.70711 is cos 45°, so (sqrx, sqry) is the ellipse point at 45°. scrx and scry are where
		// the tangent at an axis end meets the tangent at that 45° point. For example, rX = rY =
		// 50 gives sqrx ≈ 35.36 and scry ≈ 20.71.
		final double sqrx = (rX* 0.70711);
		final double sqry = (rY* 0.70711);
		final double scrx = (sqrx - (rY - sqry) * rX / rY);
		final double scry = (sqry- (rX - sqrx) * rY / rX);
		// Moves the centre in by the radius plus one: width 100 gives tmpcx = 51, so the ellipse
		// spans x = 1 to 101.
		final int tmpcx = (int)(cx+(rX+1.0));
		final int tmpcy = (int)(cy+(rY+1.0));
		// ellipse from eight curves, starting at the right edge
		shape.move(tmpcx+rX, tmpcy);
		// In each call the first point lies on the ellipse and the second lies where two tangents
		// meet. The segments join smoothly, running up from the right edge through top, left and
		// bottom.
		shape.curve(tmpcx+sqrx, tmpcy-sqry, tmpcx+rX, tmpcy-scry);
		shape.curve(tmpcx, tmpcy-rY, tmpcx+scrx, tmpcy-rY);//top
		shape.curve(tmpcx-sqrx, tmpcy-sqry, tmpcx-scrx, tmpcy-rY);
		shape.curve(tmpcx-rX, tmpcy, tmpcx-rX, tmpcy-scry);//left
		shape.curve(tmpcx-sqrx, tmpcy+sqry, tmpcx-rX, tmpcy+scry);
		shape.curve(tmpcx, tmpcy+rY, tmpcx-scrx, tmpcy+rY);//bottom
		shape.curve(tmpcx+sqrx, tmpcy+sqry, tmpcx+scrx, tmpcy+rY);
		shape.curve(tmpcx+rX, tmpcy, tmpcx+rX, tmpcy+scry);//right

		setSymbol(shape);
		
		if (flowGuard != 0) {
			LoggerFactory.stopFlag++;
		}
	}
}
