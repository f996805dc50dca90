package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Offers functions for geometric calculations.
 *
 */
public class GeometryUtils {

    /**
     * Is the given transform an identity?
     */
    public static boolean isIdentityTransform(AffineTransform transform) {
        return transform == null || transform.isIdentity();
    }


    /**
     * Returns angle between 2 points.
     *
     * @param  p             A Point2D.
     * @param  q             A Point2D.
     * @return double        Angle in radians.
     */
    public static double angleBetween(Point2D p, Point2D q) {
        double angle;
        double px, py, dp;
        double qx, qy, dq;
        double dot;
        double det;

        px = p.getX();
        py = p.getY();
        qx = q.getX();
        qy = q.getY();
        dp = Math.sqrt(px * px + py * py);
        dq = Math.sqrt(qx * qx + qy * qy);
        dot = Math.max(-1, Math.min(1, (px * qx + py * qy) / dp / dq));
        angle = Math.acos(dot);
        // Use determinant to determine if result should be positive or negative and
        // return value with this sign
        det = -qx * py + qy * px;
        if (det < 0) {
            angle = -angle;
        }
        return angle;
    }


    /**
     * Returns angle between 2 points at a reference point.
     *
     * @param  p             A Point2D.
     * @param  q             A Point2D.
     * @param  ref           The reference Point2D.
     * @return double        Angle in radians.
     */
    public static double angleAt(Point2D p, Point2D q, Point2D ref) {
        if (ref == null) {
            ref = new Point2D.Double(0, 0);
        }
        Point2D.Double pnew = new Point2D.Double(
                p.getX() - ref.getX(),
                p.getY() - ref.getY());
        Point2D.Double qnew = new Point2D.Double(
                q.getX() - ref.getX(),
                q.getY() - ref.getY());
        return angleBetween(pnew, qnew);
    }


    /**
     * Rotates coordinates.
     *
     * @param  x      X coordinate.
     * @param  y      Y coordinate.
     * @param  angle  Angle of rotation in radians.
     * @return Point2D
     */
    public static Point2D rotateCoords(double x, double y, double angle) {
        Point2D coord = new Point2D.Double(x, y);
        return rotatePoint(coord, angle);
    }


    /**
     * Rotates a 2D point.
     *
     * @param  source  Source coordinates.
     * @param  theta   Angle of rotation in radians.
     * @return Point2D rotated coordinates.
     */
    public static Point2D rotatePoint(Point2D source, double theta) {
        Point2D destination = (Point2D) source.clone();
        if (theta != 0) {
            AffineTransform rot = AffineTransform.getRotateInstance(theta);
            rot.transform(source, destination);
        }
        return destination;
    }


    /**
     * Returns a transform that maps point,s,t, coordinates from the source rectangle
     * to cooresponding points in the target rectangle.  The center of the source rectangle
     * maps to the center of the target rectangle.  It supports flipping s and t coordinates.
     *
     * @param source The source rectangle.
     * @param target The target rectangle.
     * @param flipS Whether to flip the s coordinate.
     * @param flipT Whether to flip the t coordinate.
     * @return The fitting transform.
     */
    public static AffineTransform fitTransform(
            Rectangle2D source,
            Rectangle2D target,
            boolean flipS,
            boolean flipT) {
        AffineTransform fit = new AffineTransform();

        // compute the scale factors
        double xScale = target.getWidth() / source.getWidth();
        double yScale = target.getHeight() / source.getHeight();
        if (flipS) {
            xScale = -xScale;
        }
        if (flipT) {
            yScale = -yScale;
        }

        // compute the source center
        double sourceCenterX = source.getX() + source.getWidth() / 2d;
        double sourceCenterY = source.getY() + source.getHeight() / 2d;

        // move the origin to the center of the target rect
        fit.translate(target.getX() + target.getWidth() / 2d,
                target.getY() + target.getHeight() / 2d);
        // scale to the target size
        fit.scale(xScale, yScale);
        // move the source center to the origin
        fit.translate(-sourceCenterX, -sourceCenterY);

        return fit;
    }


    /**
     * Scale the given size so that the scaled size fits within bounds, preserving the
     * aspect ratio.
     *
     * @param size The size to scale.
     * @param bounds The bounds the scaled size must fit within.
     */
    public static Dimension scaleToFit(Dimension size, Dimension bounds) {
        double scaleFactor = GeometryUtils.scaleFactor(size, bounds);
        Dimension scaledSize = new Dimension(size);
        scaledSize.width *= scaleFactor;
        scaledSize.height *= scaleFactor;
        return scaledSize;
    }


    /**
     * Determines the scale factor to resize the given dimension so it can fit within the give bounds.
     * @param size The size to scale.
     * @param bounds The bounds the scaled size must fit within.
     */
    public static float scaleFactor(Dimension size, Dimension bounds) {
        float scaleFactor;
        if (size.getWidth() / size.getHeight() < bounds.getWidth() / bounds.getHeight()) {
            scaleFactor = (float) (bounds.getHeight() / size.getHeight());
        } else {
            scaleFactor = (float) (bounds.getWidth() / size.getWidth());
        }
        return scaleFactor;
    }


    /**
     * Computes location offset so that the size dimension is centered in the bounds.  If the size dimension
     * is larger than the bounds, the offset will be negative.
     *
     * @param size The size to center.
     * @param bounds The bounds to center the size within.
     */
    public static Point centerOffset(Dimension size, Dimension bounds) {
        double x = (bounds.getWidth() - size.getWidth()) * 0.5d;
        double y = (bounds.getHeight() - size.getHeight()) * 0.5d;
        return new Point((int)x, (int)y);
    }

    /**
     * Makes sure rect is visible within the given bounds.  If not, the rect will
     * be move so it is visible.
     */
    public static Point clampLocation(Rectangle rect, Dimension bounds) {
        Point location = rect.getLocation();
        location.x = Math.max(0, location.x);
        location.y = Math.max(0, location.y);
        location.x = Math.min(bounds.width - rect.width, location.x);
        location.y = Math.min(bounds.height - rect.height, location.y);
        return location;
    }
}
