/*
 * Static 2D geometry helpers built on java.awt and Java2D types: signed angles between vectors or
 * around a pivot, rotation about the origin, an AffineTransform that maps one rectangle onto
 * another, fit-to-frame scaling and centring of Dimensions, clamping a location inside a parent,
 * point interpolation along a line or cubic curve, and slope-intercept line intersection. The
 * class has no fields, so calls can come in any order. angleAroundCenter shifts its points to the
 * pivot before calling angleBetween, scaleToFit uses fitScale, intersection is built from the
 * slope helpers, and bezierPoint reads DebugLog.includeVirtual.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import com.lorrodor.shasta.model.Node;

public class GeometryUtils
{
	public static boolean isIdentityOrNull( AffineTransform tx )
	{
		// Lets callers skip applying a transform that is absent or would change nothing.
		return tx == null || tx.isIdentity();
	}

	/*
	 * signed angle between 2 vectors from the origin
	 */
	public static double angleBetween( Point2D start, Point2D end )
	{
		double len1 = Math.sqrt( ( start.getX() * start.getX() ) +
									( start.getY() * start.getY() ) );
		double len2 = Math.sqrt( ( end.getX() * end.getX() ) + ( end.getY() * end.getY() ) );
		double dot = ( start.getX() * end.getX() ) + ( start.getY() * end.getY() );
		// Clamping keeps rounding error from pushing the cosine just outside [-1, 1], where acos
		// would return NaN; a zero-length vector still gives NaN because the division does.
		double angle = Math.acos( Math.max( -1, Math.min( 1, dot / len1 / len2 ) ) );
		// The sign comes from the 2D cross product start.x*end.y - start.y*end.x: start (1,0) and
		// end (0,1) give +PI/2, while the swapped pair gives -PI/2.
		if ( -end.getX() * start.getY() + end.getY() * start.getX() < 0 ) angle = -angle;
		return angle;
	}

	/*
	 * angle across center point
	 */
	public static double angleAroundCenter( Point2D start, Point2D end, Point2D spinCenter )
	{
		// A null pivot means the origin, so the result equals angleBetween(start, end).
		if ( spinCenter == null ) spinCenter = new Point2D.Double();
		Point2D newStart = new Point2D.Double( start.getX() - spinCenter.getX(),
				start.getY() - spinCenter.getY() );
		Point2D newEnd = new Point2D.Double( end.getX() - spinCenter.getX(),
				end.getY() - spinCenter.getY() );
		return angleBetween( newStart, newEnd );
	}

	public static Point2D rotatedPoint( double x, double y, double angle )
	{
		return rotate( new Point2D.Double( x, y ), angle );
	}

	public static Point2D rotate( Point2D point, double angle )
	{
		// Working on a clone leaves the caller's point unchanged, and an angle of exactly 0
		// returns that copy without building a transform.
		Point2D result = (Point2D) point.clone();
		if ( angle != 0.0D )
		{
			// Rotates about the origin; a positive angle turns +x toward +y.
			AffineTransform rotateTransform = AffineTransform.getRotateInstance( angle );
			rotateTransform.transform( point, result );
		}
		return result;
	}
	/*
	 * get rectangle transform
	 */
	public static AffineTransform rectangleTransform( Rectangle2D a, Rectangle2D b,
			boolean flipX, boolean flipY )
	{
		AffineTransform trans = new AffineTransform();
		double xScale = b.getWidth() / a.getWidth();
		double yScale = b.getHeight() / a.getHeight();
		if ( flipX )
		{
			xScale = -xScale;
		}
		if ( flipY )
		{
			yScale = -yScale;
		}

		double aX = a.getX() + ( a.getWidth() / 2 );
		double aY = a.getY() + ( a.getHeight() / 2 );
		// Java2D applies these steps in reverse: a's centre moves to the origin, then it is
		// scaled, then moved to b's centre. With a = (0,0,10,10) and b = (100,100,20,40), corner
		// (10,10) maps to (5,5), then (10,20), then (120,140), which is b's far corner.
		trans.translate( b.getX() + ( b.getWidth() / 2 ), b.getY() + ( b.getHeight() / 2 ) );
		trans.scale( xScale, yScale );
		trans.translate( -aX, -aY );

		return trans;
	}

	/*
	 * Returns a new Dimension scaled to fit into bounds.
	 */
	public static Dimension scaleToFit( Dimension itemOriginalDim, Dimension frameDim )
	{
		final double scale = fitScale( itemOriginalDim, frameDim );
		Dimension result = new Dimension( itemOriginalDim );
		// Compound assignment casts back to int, truncating: 200x100 scaled by 1.5 gives 300x150.
		result.width *= scale;
		result.height *= scale;
		return result;
	}

	/*
	 * Returns a factor for how much to scale up dimensions in order
	 * to fit within the target bounds without getting clipped.
	 */
	public static float fitScale( Dimension itemOriginalDim, Dimension frameDim )
	{
		final double itemWidth = itemOriginalDim.getWidth();
		final double itemHt = itemOriginalDim.getHeight();
		final double itemSlope = itemWidth / itemHt;
		final double frameWidth = frameDim.getWidth();
		final double frameHt = frameDim.getHeight();
		final double frameSlope = frameWidth / frameHt;
		// A narrower aspect than the frame means height limits the fit. Item 200x100 (ratio 2) in
		// frame 300x300 (ratio 1) uses the width: 300/200 = 1.5.
		if ( itemSlope < frameSlope )
		{
			return (float) ( frameDim.getHeight() / itemOriginalDim.getHeight() );
		}
		else
		{
			return (float) ( frameDim.getWidth() / itemOriginalDim.getWidth() );
		}
	}

	/*
	 * Returns a Point translating the passed-in "a" dimensions
	 * to the center of "b".
	 */
	public static Point centerOffset( Dimension a, Dimension b )
	{
		// Half the size difference, truncated toward zero by the int cast. a 100x50 in b 300x200
		// gives (100,75), and it is negative when a is larger.
		final double widthAdj = ( b.getWidth() - a.getWidth() ) * 0.5D;
		final double heightAdj = ( b.getHeight() - a.getHeight() ) * 0.5D;
		return new Point( (int) widthAdj, (int) heightAdj );
	}

	/**
	 * Returns a new Point within panel bounds.
	 */
	public static Point clampLocation( Rectangle item, Dimension itemParentBounds )
	{
		// getLocation returns a new Point, so the item rectangle is not changed.
		Point itemLoc = item.getLocation();
		itemLoc.x = Math.max( 0, itemLoc.x );
		itemLoc.y = Math.max( 0, itemLoc.y );

		// The upper bound is applied last, so an item wider than its parent gets a negative x:
		// width 120 in a parent of width 100 gives -20.
		itemLoc.x = Math.min( itemParentBounds.width - item.width, itemLoc.x );
		itemLoc.y = Math.min( itemParentBounds.height - item.height, itemLoc.y );

		return itemLoc;
	}

	public static Point2D interpolate( Point2D start, Point2D end, double mu )
	{
		double deltaX = end.getX() - start.getX();
		double deltaY = end.getY() - start.getY();
		// mu is not clamped; 0 yields start, 1 yields end, and values outside that range
		// extrapolate along the line.
		return new Point2D.Double( start.getX() + ( deltaX * mu ),
				start.getY() + ( deltaY * mu ) );
	}

	public static Point2D bezierPoint( Point2D start, Point2D end, double mu )
	{
		boolean includeVirtual = DebugLog.includeVirtual;

		double mu2 = mu * mu;
		double mu3 = mu2 * mu;
		double deltaX = end.getX() - start.getX();
		double deltaY = end.getY() - start.getY();
		double distance = Math.sqrt( ( deltaX * deltaX ) + ( deltaY * deltaY ) );

		double c1x, c1y, c2x, c2y;
		// Each tangent has length one third of the straight-line distance, pointing along an axis
		// chosen by the relative position of end.
		double third = distance / 3.0D;
		// control tangents depend on the direction from start to end
		controlPoints:
		{
			// With includeVirtual false, the first matching direction sets the tangents and breaks
			// out of the labelled block. For start (0,0) and end (3,4), the distance is 5, c1 is
			// (0,5/3) and c2 is (5/3,0).
			if ( start.getX() < end.getX() )
			{
				if ( start.getY() < end.getY() )
				{
					c1x = 0.0; c1y = third; c2x = third; c2y = 0.0;
					if ( !includeVirtual ) break controlPoints;
					Node.counter++;
				}
				if ( start.getY() == end.getY() )
				{
					c1x = 0.0; c1y = third; c2x = 0.0; c2y = -third;
					if ( !includeVirtual ) break controlPoints;
				}
				c1x = third; c1y = 0.0; c2x = 0.0; c2y = -third;
				if ( !includeVirtual ) break controlPoints;
			}
			if ( start.getX() == end.getX() )
			{
				if ( start.getY() < end.getY() )
				{
					c1x = third; c1y = 0.0; c2x = -third; c2y = 0.0;
					if ( !includeVirtual ) break controlPoints;
				}
				if ( start.getY() == end.getY() )
				{
					c1x = 0.0; c1y = 0.0; c2x = 0.0; c2y = 0.0;
					if ( !includeVirtual ) break controlPoints;
				}
				c1x = third; c1y = 0.0; c2x = -third; c2y = 0.0;
				if ( !includeVirtual ) break controlPoints;
			}
			if ( start.getY() < end.getY() )
			{
				c1x = 0.0; c1y = third; c2x = -third; c2y = 0.0;
				if ( !includeVirtual ) break controlPoints;
			}
			if ( start.getY() == end.getY() )
			{
				c1x = 0.0; c1y = third; c2x = 0.0; c2y = -third;
				if ( !includeVirtual ) break controlPoints;
			}
			c1x = -third; c1y = 0.0; c2x = 0.0; c2y = -third;
		}

		double x = 0.0D;
		double y = 0.0D;
		// Cubic Hermite form with start tangent c1 and end tangent c2: mu = 0 leaves start, and at
		// mu = 1 the coefficients sum to end.
		x = ( ( 2 * start.getX() ) - ( 2 * end.getX() ) + c1x + c2x ) * mu3;
		x += ( ( ( 3 * end.getX() ) - ( 3 * start.getX() ) ) - c2x - ( 2 * c1x ) ) * mu2;
		x += c1x * mu;
		x += start.getX();

		y = ( ( 2 * start.getY() ) - ( 2 * end.getY() ) + c1y + c2y ) * mu3;
		y += ( ( ( 3 * end.getY() ) - ( 3 * start.getY() ) ) - c2y - ( 2 * c1y ) ) * mu2;
		y += c1y * mu;
		y += start.getY();

		Point2D result = new Point2D.Double();
		result.setLocation( x, y );
		return result;
	}

	// parameter (clamped to 0..1) of the projection of point onto the line from lineStart to lineEnd
	public static float projectionParameter( Point2D lineStart, Point2D point, Point2D lineEnd )
	{
		double dx = lineEnd.getX() - lineStart.getX();
		double dy = lineEnd.getY() - lineStart.getY();
		if ( dx == 0 && dy == 0 ) return 0; // line has no dimension
		// Dot product over squared length: line (0,0)-(10,0) with point (4,3) gives 40/100 = 0.4.
		double scale = ( dx * ( point.getX() - lineStart.getX() ) + dy * ( point.getY() - lineStart.getY() ) ) /
								( dx * dx + dy * dy );
		scale = Math.max( 0, scale );
		scale = Math.min( 1, scale );
		return (float) scale;
	}

	public static float slope( Point2D p1, Point2D p2 )
	{
		// Double division, so a vertical pair gives an infinite slope, or NaN if the points
		// coincide.
		return (float) ( ( p2.getY() - p1.getY() ) / ( p2.getX() - p1.getX() ) );
	}

	public static float lineSlope( Line2D line )
	{
		return slope( line.getP1(), line.getP2() );
	}

	public static float perpendicularSlope( float slope )
	{
		// A slope of 0 yields negative infinity.
		return -1.0F / slope;
	}

	public static float interceptFor( Point2D pt, float slope )
	{
		return (float) ( pt.getY() - slope * pt.getX() );
	}

	public static Point2D intersection( Line2D line1, Line2D line2 )
	{
		float slope1 = lineSlope( line1 );
		float slope2 = lineSlope( line2 );
		// Equal slopes cover both parallel and coincident lines, and both return null. Lines are
		// treated as infinite, not as segments.
		if ( slope1 == slope2 )
		{
			return null; // no intersection
		}
		else
		{
			float x, y, run;
			float b1 = interceptFor( line1.getP1(), slope1 );
			float b2 = interceptFor( line2.getP1(), slope2 );
			run = slope1 - slope2;
			// Solves m1*x + b1 = m2*x + b2. For y = x through (0,0)-(1,1) and y = -x + 2 through
			// (0,2)-(2,0): x = 2/2 = 1 and y = 1.
			x = ( b2 - b1 ) / run;
			y = slope1 * x + b1;
			return new Point2D.Float( x, y );
		}
	}
}
