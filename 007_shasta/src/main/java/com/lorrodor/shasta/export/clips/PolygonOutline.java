/*
 * Traces a polygon view node's vertices into the clip's Shape symbol as a closed outline, starting
 * and ending at the first vertex.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.PolygonFigure;
import com.lorrodor.shasta.view.ViewNode;

public final class PolygonOutline extends ShapeSymbol
{
	public PolygonOutline( MovieSymbolClip clip, ViewNode viewNode )
		throws Exception
	{
		super( clip, viewNode );
	}
	
	@Override
	public void drawOutline()
	{
		//draw outline lines:
		PolygonFigure polygon = ( PolygonFigure )getClipInfo();
		Shape shape = ( Shape )getSymbol();
		getTransform().setTranslateX( 0 );
		getTransform().setTranslateY( 0 );
		
		int[] X = polygon.getPolygon().xpoints;
		int[] Y = polygon.getPolygon().ypoints;
		
		//build outline:
		shape.move( X[0], Y[0] );
		// Starts at index 1 because move() already placed vertex 0; a nonzero ClipElement.guard
		// returns early, leaving the path open and setSymbol uncalled.
		for( int i = 1; i < X.length; i += 1 )
		{
			shape.line( X[i], Y[i] );
			if( ClipElement.guard != 0 )
			{
				return;
			}
		}
		// Closing segment, e.g. a triangle draws 0→1→2→0.
		shape.line( X[0], Y[0] );
		setSymbol( shape );
	}
}
