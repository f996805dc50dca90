/*
 * Draws a rectangle node's border into the clip's Shape symbol as four lines starting and ending
 * at the origin.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.RectShape;
import com.lorrodor.shasta.view.ViewNode;

public final class RectangleOutline extends ShapeSymbol
{
	public RectangleOutline( MovieSymbolClip clip, ViewNode viewNode )
		throws Exception
	{
		super( clip, viewNode );
	}
	
	@Override
	protected void drawOutline()
	{
		//draw outline lines:
		RectShape rectShape = ( RectShape )getClipInfo();
		Shape shape = ( Shape )getSymbol();
		shape.move( 0, 0 );
		// Subtracting one keeps edges inside the box: width 100 and height 50 trace
		// (0,0)→(0,49)→(99,49)→(99,0)→(0,0).
		shape.line( 0, rectShape.getHeight() - 1 );
		shape.line( rectShape.getWidth() - 1, rectShape.getHeight() - 1 );
		shape.line( rectShape.getWidth() - 1, 0 );
		shape.line( 0, 0 );
		setSymbol( shape );
	}
}
