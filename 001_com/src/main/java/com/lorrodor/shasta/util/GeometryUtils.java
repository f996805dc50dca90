/*
 * Static AWT geometry helpers with no shared state: signed vector angles and rotation, fitting one
 * rectangle or size into another, clamping, linear and cubic interpolation between two points,
 * segment projection, slopes and line intersection, and scaling integer points, sizes, rectangles
 * and polygons by a zoom factor or its inverse. The zoom methods return their argument itself when
 * zoom is exactly 1.0f and a new object otherwise, so callers must not assume the result is a
 * copy.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class GeometryUtils {

    //
    // Identity Methods
    //

    public static boolean isIdentityOrNull(final AffineTransform at) {
        return (at == null || at.isIdentity());
    }

    //
    // Public 2D Vector Static Utility Methods
    //

    public static double angleBetween(final Point2D u, final Point2D v) {
        // Gives the signed angle from u to v in radians, between -π and π. The cosine is clamped
        // to [-1, 1] so that rounding just outside that range cannot make acos return NaN. A
        // zero-length vector still yields NaN.
        double uLength = Math.sqrt(u.getX() * u.getX() + u.getY() * u.getY());
        double vLength = Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY());
        double theta = Math.acos(Math.max(-1, Math.min(1, (u.getX() * v.getX() + u.getY() * v.getY())/uLength/vLength)));
        // The sign comes from the cross product u.x·v.y − u.y·v.x: for u=(1,0) and v=(0,1) it is
        // 1, giving +π/2, and for v=(0,−1) it is −1, giving −π/2.
        if (-v.getX() * u.getY() + v.getY() * u.getX() < 0) {
            theta = -theta;
        }
        return theta;
    }

    public static double angleAroundPivot(
        final Point2D u, final Point2D v, final Point2D pivot) {
        Point2D newPivot = pivot;
        // A null pivot means the origin, so the result then equals angleBetween(u, v).
        if (newPivot == null) {
            newPivot = new Point2D.Double(0, 0);
        }
        return angleBetween(
            new Point2D.Double(u.getX() - newPivot.getX(),
                u.getY() - newPivot.getY()),
            new Point2D.Double(v.getX() - newPivot.getX(),
                v.getY() - newPivot.getY()));
    }

    public static Point2D rotatedPoint(final double x, final double y, final double angle) {
        return rotatePoint(new Point2D.Double(x, y), angle);
    }

    public static Point2D rotatePoint(final Point2D p, final double angle) {
        // Rotates about the origin. The clone keeps p's Point2D subclass and leaves p unchanged,
        // and a zero angle returns that copy as it is. Example: (1,0) rotated by π/2 becomes about
        // (0,1).
        Point2D newPoint = (Point2D) p.clone();
        if (angle != 0) {
            AffineTransform.getRotateInstance(angle).transform(p, newPoint);
        }
        return newPoint;
    }

    //
    // Public 2D Bounds Methods
    //

    public static AffineTransform fitTransform(
        final Rectangle2D source, final Rectangle2D target,
        final boolean flipX, final boolean flipY) {

        // Maps source's center to target's center and scales each axis separately, so the aspect
        // ratio is not kept. AffineTransform concatenates, so the steps act on a point in reverse
        // order: shift by minus the source center, scale (negated to mirror about that center when
        // flipped), then shift to the target center.
        AffineTransform result = new AffineTransform();

        double scaleX = target.getWidth() / source.getWidth();
        double scaleY = target.getHeight() / source.getHeight();

        if (flipX) {
            scaleX = -scaleX;
        }
        if (flipY) {
            scaleY = -scaleY;
        }

        double startX = source.getX() + source.getWidth() / 2.0;
        double startY = source.getY() + source.getHeight() / 2.0;

        result.translate(target.getX() + target.getWidth() / 2.0,
            target.getY() + target.getHeight() / 2.0);
        result.scale(scaleX, scaleY);
        // Example: source (0,0,10,10) and target (100,100,20,40) give scales 2 and 4. The source
        // corner (0,0) goes to (−5,−5), then (−10,−20), then (100,100), which is the target's
        // corner. A zero-width or zero-height source gives an infinite scale.
        result.translate(-startX, -startY);

        return result;
    }

    //
    // Public Dimension-to-Dimension Methods
    //

    public static Dimension scaleToFit(
        final Dimension src, final Dimension dest) {
        // The compound *= truncates each int dimension. Example: 200×100 into 100×100 has ratios 2
        // and 1, so width decides, the scale is 0.5, and the result is 100×50.
        double scale = fitScale(src, dest);
        Dimension ss = new Dimension(src);
        ss.width *= scale;
        ss.height *= scale;
        return ss;
    }

    public static float fitScale(final Dimension src, final Dimension dest) {
        float result;
        double srcRatio = src.getWidth() / src.getHeight();
        double destRatio = dest.getWidth() / dest.getHeight();
        // A source relatively taller than dest (a smaller width/height ratio) is limited by
        // height; otherwise, including equal ratios, it is limited by width. Example: 100×200 into
        // 100×100 has ratio 0.5 < 1, so the scale is 100/200 = 0.5.
        if (srcRatio < destRatio) {
            result = (float) (dest.getHeight() / src.getHeight());
        } else {
            result = (float) (dest.getWidth() / src.getWidth());
        }
        return result;
    }

    public static Point centerOffset(
        final Dimension inner, final Dimension outer) {
        // The offset is negative when inner is larger, and the int cast truncates toward zero, so
        // width 50 inside width 101 gives 25.
        double x = (outer.getWidth() - inner.getWidth()) * 0.5;
        double y = (outer.getHeight() - inner.getHeight()) * 0.5;
        return new Point((int) x, (int) y);
    }

    //
    // Public Point-to-Bounds Methods
    //

    public static Point clampToBounds(
        final Rectangle r, final Dimension bounds) {
        Point result = r.getLocation();
        // The lower clamp runs before the upper one, so a rectangle larger than bounds ends up at
        // a negative coordinate: width 120 in bounds 100 at x=10 gives min(−20, 10) = −20.
        result.x = Math.max(0, result.x);
        result.y = Math.max(0, result.y);
        result.x = Math.min(bounds.width - r.width, result.x);
        result.y = Math.min(bounds.height - r.height, result.y);
        return result;
    }

    //
    // Public Interpolation Methods
    //

    public static Point2D interpolate(
        final Point2D p0, final Point2D p1, final double t) {
        // t = 0 yields p0 and t = 1 yields p1; values outside [0, 1] extrapolate along the same
        // line.
        double deltaX = p1.getX() - p0.getX();
        double deltaY = p1.getY() - p0.getY();
        Point2D result = new Point2D.Double(
            p0.getX() + deltaX * t, p0.getY() + deltaY * t);
        return result;
    }

    public static Point2D cubicInterpolate(
        final Point2D p0, final Point2D p1, final double t) {
        double tSquared = t * t;
        double tCubed = t * tSquared;
        double dX = p1.getX() - p0.getX();
        double dY = p1.getY() - p0.getY();
        // Each end tangent of the cubic Hermite curve gets a magnitude of one third of the chord
        // length.
        double tSquare3rdLength = Math.sqrt(dX * dX + dY * dY) / 3;
        double wfX0;
        double wfY0;
        double wfX1;
        double wfY1;
        // The branches point each tangent along a single axis, chosen by where p1 lies relative to
        // p0. Coincident points get zero tangents, so every t returns p0.
        if (p0.getX() < p1.getX()) {
            if (p0.getY() < p1.getY()) {
                wfX0 = 0;
                wfY0 = tSquare3rdLength;
                wfX1 = tSquare3rdLength;
                wfY1 = 0;
            } else if (p0.getY() == p1.getY()) {
                wfX0 = 0;
                wfY0 = tSquare3rdLength;
                wfX1 = 0;
                wfY1 = -tSquare3rdLength;
            } else {
                wfX0 = tSquare3rdLength;
                wfY0 = 0;
                wfX1 = 0;
                wfY1 = -tSquare3rdLength;
            }
        } else if (p0.getX() == p1.getX()) {
            if (p0.getY() < p1.getY()) {
                wfX0 = tSquare3rdLength;
                wfY0 = 0;
                wfX1 = -tSquare3rdLength;
                wfY1 = 0;
            } else if (p0.getY() == p1.getY()) {
                wfX0 = 0;
                wfY0 = 0;
                wfX1 = 0;
                wfY1 = 0;
            } else {
                wfX0 = tSquare3rdLength;
                wfY0 = 0;
                wfX1 = -tSquare3rdLength;
                wfY1 = 0;
            }
        } else {
            if (p0.getY() < p1.getY()) {
                wfX0 = 0;
                wfY0 = tSquare3rdLength;
                wfX1 = -tSquare3rdLength;
                wfY1 = 0;
            } else if (p0.getY() == p1.getY()) {
                wfX0 = 0;
                wfY0 = tSquare3rdLength;
                wfX1 = 0;
                wfY1 = -tSquare3rdLength;
            } else {
                wfX0 = -tSquare3rdLength;
                wfY0 = 0;
                wfX1 = 0;
                wfY1 = -tSquare3rdLength;
            }
        }
        // The Hermite form (2p0 − 2p1 + m0 + m1)t³ + (3p1 − 3p0 − 2m0 − m1)t² + m0·t + p0 equals
        // p0 at t=0 and p1 at t=1. Example: p0 (0,0) and p1 (3,0) get tangents (0,1) and (0,−1).
        // At t=0.5 this gives x = −0.75 + 2.25 = 1.5 and y = −0.25 + 0.5 = 0.25, so the curve bows
        // toward +y.
        double x = ((2 * p0.getX() - 2 * p1.getX() + wfX0 + wfX1) * tCubed)
            + ((3 * p1.getX() - 3 * p0.getX() - wfX1 - 2 * wfX0) * tSquared)
            + (wfX0 * t) + p0.getX();
        double y = ((2 * p0.getY() - 2 * p1.getY() + wfY0 + wfY1) * tCubed)
            + ((3 * p1.getY() - 3 * p0.getY() - wfY1 - 2 * wfY0) * tSquared)
            + (wfY0 * t) + p0.getY();
        Point2D result = new Point2D.Double();
        result.setLocation(x, y);
        return result;
    }

    //
    // Public Line-Related Methods
    //

    public static float projectionRatio(
        final Point2D p0, final Point2D point, final Point2D p1) {

        // Gives the position of point's perpendicular projection along p0→p1 as a fraction clamped
        // to [0, 1]; a zero-length segment yields 0. Example: with p0 (0,0) and p1 (10,0), the
        // point (4,7) gives 40/100 = 0.4, and the point (15,0) gives 1.5, clamped to 1.
        double u = 0;
        double deltaX = p1.getX() - p0.getX();
        double deltaY = p1.getY() - p0.getY();
        if (deltaX != 0 || deltaY != 0) {
            double pointDeltaX = point.getX() - p0.getX();
            double pointDeltaY = point.getY() - p0.getY();
            u = (deltaX * pointDeltaX + deltaY * pointDeltaY)
                    / (deltaX*deltaX + deltaY*deltaY);

        }
        u = Math.max(0, u);
        u = Math.min(1, u);
        return (float) u;
    }

    public static float slope(final Point2D a, final Point2D b) {
        // The division is in double, so a vertical pair gives an infinite slope and identical
        // points give NaN instead of an exception.
        float result = (float) ((b.getY() - a.getY()) / (b.getX() - a.getX()));
        return result;
    }

    public static float slopeOfLine(final Line2D line) {
        return slope(line.getP1(), line.getP2());
    }

    public static float negativeReciprocal(final float slope) {
        return -1 / slope;
    }

    public static float yIntercept(final Point2D a, float slope) {
        float result = (float) (a.getY() - slope * a.getX());
        return result;
    }

    public static Point2D intersection(final Line2D a, final Line2D b) {
        float slopeA = slopeOfLine(a);
        float slopeB = slopeOfLine(b);
        // Equal float slopes, meaning parallel or identical lines, return null. The lines are
        // treated as unbounded, so the point may lie outside both segments.
        if (slopeA == slopeB) {
            return null;
        }
        float yIntA = yIntercept(a.getP1(), slopeA);
        float yIntB = yIntercept(b.getP1(), slopeB);
        // Solves slopeA·x + yIntA = slopeB·x + yIntB. Example: y = x and y = −x + 2 give x = 2/2 =
        // 1 and y = 1.
        float xInt = (yIntB - yIntA) / (slopeA - slopeB);
        float yInt = slopeA * xInt + yIntA;
        return new Point2D.Float(xInt, yInt);
    }

    //
    // Public Scaling Methods
    //

    public static Point scalePoint(final Point p, final float zoom) {
        // Int coordinates are truncated after scaling: (5,7) at zoom 1.5 becomes (7,10), and
        // inverseScalePoint then gives (4,6), so a round trip can lose precision. The dimension
        // and rectangle methods follow the same rules.
        if (zoom == 1.0f) {
            return p;
        }
        Point result = (Point) p.clone();
        result.x *= zoom;
        result.y *= zoom;
        return result;
    }

    public static Point inverseScalePoint(final Point p, final float zoom) {
        if (zoom == 1.0f) {
            return p;
        }
        Point result = (Point) p.clone();
        result.x /= zoom;
        result.y /= zoom;
        return result;
    }

    public static Dimension scaleDimension(final Dimension d, final float zoom) {
        if (zoom == 1.0f) {
            return d;
        }
        Dimension result = (Dimension) d.clone();
        result.width *= zoom;
        result.height *= zoom;
        return result;
    }

    public static Dimension inverseScaleDimension(final Dimension d, final float zoom) {
        if (zoom == 1.0f) {
            return d;
        }
        Dimension result = (Dimension) d.clone();
        result.width /= zoom;
        result.height /= zoom;
        return result;
    }

    public static Rectangle scaleRectangle(final Rectangle r, final float zoom) {
        if (zoom == 1.0f) {
            return r;
        }
        Rectangle result = (Rectangle) r.clone();
        result.x *= zoom;
        result.y *= zoom;
        result.width *= zoom;
        result.height *= zoom;
        return result;
    }

    public static Rectangle inverseScaleRectangle(final Rectangle r, final float zoom) {
        if (zoom == 1.0f) {
            return r;
        }
        Rectangle result = (Rectangle) r.clone();
        result.x /= zoom;
        result.y /= zoom;
        result.width /= zoom;
        result.height /= zoom;
        return result;
    }

    public static Rectangle2D toRectangle2D(final Rectangle r, final float zoom) {
        // At zoom 1 the Rectangle itself is returned, since it is already a Rectangle2D; otherwise
        // the scaled values keep their fractions.
        if (zoom == 1.0f) {
            return r;
        }
        Rectangle2D result = new Rectangle2D.Double(r.x * zoom, r.y * zoom,
            r.width * zoom, r.height * zoom);
        return result;
    }

    public static Rectangle toIntRectangle(final Rectangle2D r, final float zoom) {
        // Divides by zoom like the inverse methods but rounds to nearest instead of truncating,
        // and always builds a new Rectangle. Example: x 10 at zoom 1.5 gives 7 here, where
        // inverseScaleRectangle gives 6.
        int resX = (int) Math.round(r.getX() / zoom);
        int resY = (int) Math.round(r.getY() / zoom);
        int resWidth = (int) Math.round(r.getWidth() / zoom);
        int resHeight = (int) Math.round(r.getHeight() / zoom);
        Rectangle result = new Rectangle(resX, resY, resWidth, resHeight);
        return result;
    }

    public static Polygon scalePolygon(final Polygon p, final float zoom) {
        if (zoom == 1.0f) {
            return p;
        }
        // Otherwise a new Polygon is built from p's point arrays, and each of its npoints
        // coordinate pairs is multiplied with truncation; the inverse method divides instead.
        Polygon result = new Polygon(p.xpoints, p.ypoints, p.npoints);
        for (int zi = 0; zi < result.npoints; zi++) {
            result.xpoints[zi] *= zoom;
            result.ypoints[zi] *= zoom;
        }
        return result;
    }

    public static Polygon inverseScalePolygon(final Polygon p, final float zoom) {
        if (zoom == 1.0f) {
            return p;
        }
        Polygon result = new Polygon(p.xpoints, p.ypoints, p.npoints);
        for (int zi = 0; zi < result.npoints; zi++) {
            result.xpoints[zi] /= zoom;
            result.ypoints[zi] /= zoom;
        }
        return result;
    }
}
