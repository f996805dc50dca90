package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Handy static geometry functions involving 2D affine transforms, rectangles,
 * and points.
 *
 */
public class GeometryUtils {

    // false if transform is not null and not identity
    public static boolean isIdentityOrNull(AffineTransform t) {
        return (t == null || t.isIdentity());
    }

   public static double angleBetween( Point2D p0, Point2D p1 )
      {
         double gradLenP0 = Math.sqrt(p0.getX() * p0.getX() + p0.getY() * p0.getY());
         double gradLenP1 = Math.sqrt(p1.getX() * p1.getX() + p1.getY() * p1.getY());
         double a = Math.acos(Math.max(-1, Math.min(1, (p0.getX() * p1.getX() + p0.getY() * p1.getY()) / gradLenP0 / gradLenP1)));
         if (-p1.getX() * p0.getY() + p1.getY() * p0.getX() < 0)
            a = -a;
         return a;
      }

   public static double angleAroundPivot( Point2D p0, Point2D p1, Point2D pivot )
   {
      if( pivot == null )
         pivot = new Point2D.Double( 0,0 );

      return angleBetween( new Point2D.Double(p0.getX() - pivot.getX(), p0.getY() - pivot.getY()),
                           new Point2D.Double(p1.getX() - pivot.getX(), p1.getY() - pivot.getY()) );
   }

    // rotate the point (x, y) by angle "rads"
    public static Point2D rotatedPointFromCoords(double x, double y, double rads) {
        return rotatePoint(new Point2D.Double(x, y), rads);
    }

    // rotate a point "p" by angle "rads"
    public static Point2D rotatePoint(Point2D p, double rads) {
        Point2D p2 = (Point2D) p.clone();
        if (rads != 0) {
            AffineTransform r = AffineTransform.getRotateInstance(rads);
            r.transform(p, p2);
        }
        return p2;
    }

    // return a 2D affine transform that maps a Rectangle2D to another.
    public static AffineTransform rectToRectTransform(Rectangle2D from, Rectangle2D to, boolean flipHoriz, boolean flipVert) {
        AffineTransform t = new AffineTransform();
        double xScale = to.getWidth() / from.getWidth();
        double yScale = to.getHeight() / from.getHeight();
        if (flipHoriz)
            xScale = -xScale;
        if (flipVert)
            yScale = -yScale;
        double fromCenterX = from.getX() + from.getWidth() / 2.0;
        double fromCenterY = from.getY() + from.getHeight() / 2.0;
        t.translate(to.getX() + to.getWidth() / 2.0, to.getY() + to.getHeight() / 2.0);
        t.scale(xScale, yScale);
        t.translate(-fromCenterX, -fromCenterY);
        return t;
    }

    // Scales source by the "scale factor" (see below) and returns the
    // resulting dimensions, leaving source untouched.
    public static Dimension scaleToFit(Dimension source, Dimension target) {
        double scale = fitScaleFactor(source, target);
        Dimension result = new Dimension(source);
        result.width = (int) (result.width * scale);
        result.height = (int) (result.height * scale);
        return result;
    }

    // Returns the "scale factor" between source and target, scaling
    // by it will result in the largest size that fits inside target and
    // is the same proportion as source.
    public static float fitScaleFactor(Dimension source, Dimension target) {
        if ((source.getWidth() / source.getHeight()) < (target.getWidth() / target.getHeight()))
            return (float) (target.getHeight() / source.getHeight());
        return (float) (target.getWidth() / source.getWidth());
    }

    // Returns the offset required to center source in target.
    public static Point centerOffset(Dimension source, Dimension target) {
        double dx = (target.getWidth() - source.getWidth()) * 0.5;
        double dy = (target.getHeight() - source.getHeight()) * 0.5;
        return new Point((int) dx, (int) dy);
    }

    public static Point clampToBounds(Rectangle src, Dimension enclosingPanelSize) {
        Point p = src.getLocation();
        p.x = Math.max(0, p.x);
        p.y = Math.max(0, p.y);
        p.x = Math.min(enclosingPanelSize.width - src.width, p.x);
        p.y = Math.min(enclosingPanelSize.height - src.height, p.y);
        return p;
    }


    // returns midpoint between two points weighted by percentage, i.e., the weighted "average"
    // between the two points
    public static Point2D interpolatePoint(Point2D point1, Point2D point2, double percentage) {
        double dx = point2.getX() - point1.getX();
        double dy = point2.getY() - point1.getY();
        return new Point2D.Double(point1.getX() + dx * percentage, point1.getY() + dy * percentage);
    }


    // interpolate a point on a cubic Hermite curve between two points, with the tangents
    // picked from the relative position of the points
    public static Point2D cubicInterpolatePoint(Point2D seg1Source, Point2D seg1Target, double pct) {
        double pct2 = pct * pct;
        double pct3 = pct * pct2;
        double dX = seg1Target.getX() - seg1Source.getX();
        double dY = seg1Target.getY() - seg1Source.getY();
        double len = Math.sqrt(dX * dX + dY * dY) / 3.0;
        double TanSx = 0;
        double TanSy = 0;
        double TanTx = 0;
        double TanTy = 0;

        if (seg1Source.getX() < seg1Target.getX()) {
            if (seg1Source.getY() < seg1Target.getY()) {
                TanSy = len;
                TanTx = len;
            } else if (seg1Source.getY() == seg1Target.getY()) {
                TanSy = len;
                TanTy = -len;
            } else {
                TanSx = len;
                TanTy = -len;
            }
        } else if (seg1Source.getX() == seg1Target.getX()) {
            if (seg1Source.getY() < seg1Target.getY()) {
                TanSx = len;
                TanTx = -len;
            } else if (seg1Source.getY() == seg1Target.getY())
                ; // same point: tangents stay zero
            else {
                TanSx = len;
                TanTx = -len;
            }
        } else {
            if (seg1Source.getY() < seg1Target.getY()) {
                TanSy = len;
                TanTx = -len;
            } else if (seg1Source.getY() == seg1Target.getY()) {
                TanSy = len;
                TanTy = -len;
            }
            else {
                TanSx = -len;
                TanTy = -len;
            }
        }

        // interpolate a point
        double pX = (2 * seg1Source.getX() - 2 * seg1Target.getX() + TanSx + TanTx) * pct3
                + (3 * seg1Target.getX() - 3 * seg1Source.getX() - TanTx - 2 * TanSx) * pct2
                + TanSx * pct + seg1Source.getX();
        double pY = (2 * seg1Source.getY() - 2 * seg1Target.getY() + TanSy + TanTy) * pct3
                + (3 * seg1Target.getY() - 3 * seg1Source.getY() - TanTy - 2 * TanSy) * pct2
                + TanSy * pct + seg1Source.getY();

        Point2D interp = new Point2D.Double();
        interp.setLocation(pX, pY);
        return interp;
    }

    // project a point onto the line defined by {A,B} and return a value from zero to one
    // indicating location along the line
    // M is the given point, A and B define the projection line, and the projected point
    // is the point on line AB such that C = A + u*(B-A)  and angle ACM = 90 degs!
    public static float projectionParameter(Point2D A, Point2D M, Point2D B) {
        // bx/by is direction-vector of line AB
        double bx = B.getX() - A.getX();
        double by = B.getY() - A.getY();

        if (bx == 0 && by == 0) {
            return 0;
        }

        double cx = (M.getX() - A.getX());
        double cy = (M.getY() - A.getY());
        // candidate param value, clamped to 0,1 when out of range
        double u = (bx * cx + by * cy) / (bx * bx + by * by);

        return (float) Math.min(1.0, Math.max(0, u));
    }

    // return slope of a two-point line segment
    public static float segmentSlope(Point2D p1, Point2D p2) {
        return (float) ((p2.getY() - p1.getY()) / (p2.getX() - p1.getX()));
    }

    // return slope of a line
    public static float lineSlope(Line2D l) {
        return GeometryUtils.segmentSlope(l.getP1(), l.getP2());
    }

    // compute and return the slope perpendicular to a known slope
    public static float perpendicularSlope(float slope) {
        return -1f / slope;
    }

    // compute and return the y intercept for a point on a known slope
    public static float yIntercept(Point2D pt, float slope) {
        return (float) (pt.getY() - (slope * pt.getX()));
    }

    // return the intersection point of two entire lines (not segments)
    public static Point2D lineIntersection(Line2D l1, Line2D l2) {

        float m1 = GeometryUtils.lineSlope(l1);
        float m2 = GeometryUtils.lineSlope(l2);
        if (m1 == m2) return null;
        float b1 = GeometryUtils.yIntercept(l1.getP1(), m1);
        float b2 = GeometryUtils.yIntercept(l2.getP1(), m2);

        float aX = (b2 - b1) / (m1 - m2);
        float aY = m1 * aX + b1;
        return new Point2D.Float(aX, aY);
    }


}
