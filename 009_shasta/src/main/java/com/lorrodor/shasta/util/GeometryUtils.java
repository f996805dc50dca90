/*
 * Static 2D geometry helpers on AWT types. They compute signed angles between vectors, rotate
 * points about the origin, and build an affine transform that maps one rectangle onto another with
 * optional mirroring. Others fit one size inside another while keeping its aspect ratio, center
 * one size in another, and clamp a rectangle's position. No state is kept: angleAroundPoint
 * delegates to angleBetween, rotatedPoint to rotatePoint, and scaleToFit to scaleFactor.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GeometryUtils {


    static public boolean isIdentityOrNull(AffineTransform transform) {
        return transform == null || transform.isIdentity();
    }
    
    /**
     * Returns the signed angle in radians from vector P1 to vector P2, in [-π, π]. The dot product
     * divided by both lengths gives the cosine, and the 2D cross product gives the sign. For
     * example, P1=(1,0) and P2=(0,1) give segA=0 and segO=1, so the result is π/2; swapping the
     * two vectors gives -π/2. A zero-length vector makes the ratio NaN, and so does the result.
     */
    static public double angleBetween( Point2D P1, Point2D P2 ) {
        double  len1, len2, segA, segO;

        len1 = Math.sqrt( P1.getX() * P1.getX() + P1.getY() * P1.getY() );
        len2 = Math.sqrt( P2.getX() * P2.getX() + P2.getY() * P2.getY() );
        segA = P1.getX() * P2.getX() + P1.getY() * P2.getY();
        segO = -P2.getX() * P1.getY() + P2.getY() * P1.getX();
        // A zero cross product (parallel or opposite vectors) takes the positive branch, so
        // opposite vectors give +π. The clamp to [-1,1] stops rounding errors from pushing acos
        // out of its domain.
        if( segO >= 0 )
            return Math.acos( Math.max( -1, Math.min( 1, segA / len1 / len2 ) ) );
        else
            return -Math.acos( Math.max( -1, Math.min( 1, segA / len1 / len2 ) ) );
    }

    /**
     * Measures the angle by shifting both points so that origin sits at (0,0); a null origin means
     * the coordinate origin. The caller's points are not modified, because new objects are
     * assigned to the parameters.
     */
    static public double angleAroundPoint(Point2D from, Point2D to, Point2D origin) {
        if (origin == null)
            origin = new Point2D.Double(0, 0);
        from = new Point2D.Double(from.getX() - origin.getX(), from.getY() - origin.getY());
        to = new Point2D.Double(to.getX() - origin.getX(), to.getY() - origin.getY());
        return GeometryUtils.angleBetween(from, to);
    }

    static public Point2D rotatedPoint(double x, double y, double radians) {
        return rotatePoint(new Point2D.Double(x, y), radians);
    }
    
    /**
     * Rotates about (0,0). Cloning keeps the caller's Point2D subclass and leaves the input
     * untouched, and a zero angle returns the plain copy. A positive angle turns +X toward +Y, so
     * (1,0) rotated by π/2 gives about (0,1).
     */
    static public Point2D rotatePoint(Point2D point, double radians) {
        Point2D rotated = (Point2D) point.clone();
        if (radians != 0) {
            AffineTransform af = AffineTransform.getRotateInstance(radians);
            af.transform(point, rotated);
        }
        return rotated;
    }
    
    /**
     * AffineTransform calls concatenate, so the last one applies first to a point: move the source
     * center to the origin, scale, then move to the dest center. Example: source (0,0,100,50) and
     * dest (10,10,200,100) give scale 2,2, and the point (0,0) becomes (-50,-25), then (-100,-50),
     * then (10,10). A flip negates the scale and mirrors about the center; a zero-sized source
     * gives an infinite scale.
     */
    static public AffineTransform fitTransform(Rectangle2D source, Rectangle2D dest, 
            boolean flipX, boolean flipY) {
        
        AffineTransform af = new AffineTransform();
        
        // To transform from rectangle A to rectangle B do
        // 1) translate to center of A
        // 2) scale
        // 3) translate to center of B

        // 2) scale everything to match
        double scaleX = dest.getWidth() / source.getWidth();
        double scaleY = dest.getHeight() / source.getHeight();

        // flip support
        if (flipX)
            scaleX = -scaleX;
        if (flipY)
            scaleY = -scaleY;

        double originX1 = source.getX() + (source.getWidth() / 2);
        double originY1 = source.getY() + (source.getHeight() / 2);
        double originX2 = dest.getX() + (dest.getWidth() / 2);
        double originY2 = dest.getY() + (dest.getHeight() / 2);

        af.translate(originX2, originY2);
        af.scale(scaleX, scaleY);
        af.translate(-originX1, -originY1);

        return af;
    }

    /**
     * Multiplies both sides by scaleFactor and truncates to int, so the result keeps base's
     * proportions within bounds. Example: base 400x200 into 100x100 has ratio 2 ≥ 1, so the scale
     * is 0.25 and the result is 100x50.
     */
    static public Dimension scaleToFit(Dimension base, Dimension bounds) {
    	double scale = scaleFactor(base, bounds);

        // scale to fit bounds
        Dimension scaledBounds = new Dimension(base);
        scaledBounds.width = (int) (scaledBounds.width * scale);
        scaledBounds.height = (int) (scaledBounds.height * scale);
        
        return scaledBounds;
    }

    /**
     * A base that is relatively taller than bounds is limited by height; otherwise, including
     * equal ratios, it is limited by width. The factor may exceed 1, so smaller bases are
     * enlarged.
     */
    static public float scaleFactor(Dimension base, Dimension bounds) {
        float scale;
        double baseAspectRatio = base.getWidth() / base.getHeight();
        double boundsAspectRatio = bounds.getWidth() / bounds.getHeight();
        if (baseAspectRatio < boundsAspectRatio)
            scale = (float) (bounds.getHeight() / base.getHeight());
        else
            scale = (float) (bounds.getWidth() / base.getWidth());
        return scale;
    }

    /**
     * Returns the coordinates needed to center the contained object in the specified bounds.
     *
     * @param containedBounds The contained/smaller object to center in the given bounds.
     * @param containerBounds The bounds to center the smaller object in.
     * @return The point representing the top-left coordinates of the contained bound 
     * centered in the container bounds.
     */
    static public Point centerOffset(Dimension containedBounds, Dimension containerBounds) {
        // Half the size difference, truncated toward zero when cast. It is negative when the
        // contained size is larger; for example, 100 in 300 gives 100.
        double x = .5 * (containerBounds.getWidth() - containedBounds.getWidth());
        double y = .5 * (containerBounds.getHeight() - containedBounds.getHeight());
        return new Point((int) x, (int) y);
    }    
    
    /**
     * Works on the copy returned by getLocation, so r itself is not moved. Because min runs after
     * max, a rectangle larger than bounds ends at the negative value bounds - size. Example:
     * bounds width 100, r width 30 at x=90 gives min(70,90)=70.
     */
    static public Point clampToBounds(Rectangle r, Dimension bounds) {
        Point p = r.getLocation();

        p.x = Math.max(0, p.x);
        p.y = Math.max(0, p.y);

        p.x = Math.min(bounds.width - r.width, p.x);
        p.y = Math.min(bounds.height - r.height, p.y);

        return p;
                
    }
    
}
