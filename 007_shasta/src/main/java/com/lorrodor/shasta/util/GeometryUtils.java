package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * <p>GeometryUtils</p>
 */
public final class GeometryUtils {
  /**
   * Is this a null transform or the identity
   *
   * @param t the transform to test
   * @return null or the identity
   */
  public static boolean isIdentityTransform(AffineTransform t) {
    if (t == null || t.isIdentity())
      return true;
    else
      return false;
  }

  /**
   * Return the angle in radians between two vectors
   *
   * @param a a vector
   * @param b another vector
   * @return the angle in radians between a and b
   */
  public static double angleBetween(Point2D a, Point2D b) {
    // Formula for the dot product is a*b = |a||b|cos(theta)
    double aMag = Math.sqrt(a.getX() * a.getX() + a.getY() * a.getY());
    double bMag = Math.sqrt(b.getX() * b.getX() + b.getY() * b.getY());
    double angle = Math.acos(Math.max(-1, Math.min(1, (a.getX() * b.getX() + a.getY() * b.getY()) / aMag / bMag)));
    double crossProduct = -b.getX() * a.getY() + b.getY() * a.getX();
    if (crossProduct < 0)
      angle = -angle;
    return angle;
  }

  /**
   * Return the angle in radians between 2 vectors assuming the vectors emanate from the same origin
   *
   * @param a      a vector to second point
   * @param b      another vector to a third point
   * @param origin the origin from which the vectors emanate
   * @return angle in radians between a and b
   */
  public static double angleAroundOrigin(Point2D a, Point2D b, Point2D origin) {
    if (origin == null)
      origin = new Point2D.Double(0, 0);
    return angleBetween(
        new Point2D.Double(a.getX() - origin.getX(), a.getY() - origin.getY()),
        new Point2D.Double(b.getX() - origin.getX(), b.getY() - origin.getY()));
  }

  /**
   * Rotate a point by rad
   *
   * @param x   the x coordinate
   * @param y   the y coordinate
   * @param rad the angle in radians to rotate the point
   * @return a new point that is the rotated point
   */
  public static Point2D rotatePointXY(double x, double y, double rad) {
    return rotatePoint(new Point2D.Double(x, y), rad);
  }

  /**
   * Rotate a point by rad
   *
   * @param p   the point to rotate
   * @param rad the angle in radians to rotate the point
   * @return a new point that is the rotated point
   */
  public static Point2D rotatePoint(Point2D p, double rad) {
    Point2D dst = (Point2D) p.clone();
    if (rad != 0)
      AffineTransform.getRotateInstance(rad).transform(p, dst);
    return dst;
  }

  /**
   * Create an affine transform to convert the src rectangle into the dst rectangle
   *
   * @param src    the source rectangle
   * @param dst    the destination rectangle
   * @param flipX  true if the x should be flipped
   * @param flipY  true if the y values should be flipped
   * @return an affine transform
   */
  public static AffineTransform createRectangleTransform(Rectangle2D src, Rectangle2D dst, boolean flipX,
                                                         boolean flipY) {
    AffineTransform transform = new AffineTransform();
    double xScale = dst.getWidth() / src.getWidth();
    double yScale = dst.getHeight() / src.getHeight();
    if (flipX)
      xScale = -xScale;
    if (flipY)
      yScale = -yScale;
    double sX = src.getX() + src.getWidth() / 2;
    double sY = src.getY() + src.getHeight() / 2;
    transform.translate(dst.getX() + dst.getWidth() / 2, dst.getY() + dst.getHeight() / 2);
    transform.scale(xScale, yScale);
    transform.translate(-sX, -sY);
    return transform;
  }

  public static Dimension scaleToFit(Dimension dim, Dimension max) {
    double scaleF = getFitScale(dim, max);
    Dimension scaledDim = new Dimension(dim);
    scaledDim.width *= scaleF;
    scaledDim.height *= scaleF;
    return scaledDim;
  }

  public static float getFitScale(Dimension dim, Dimension max) {
    float scaleFactor = 0;
    double dh = dim.getHeight();
    double dw = dim.getWidth();
    double mh = max.getHeight();
    double mw = max.getWidth();
    if (dw / dh < mw / mh) {
      scaleFactor = (float) (mh / dh);
    } else {
      scaleFactor = (float) (mw / dw);
    }
    return scaleFactor;
  }

  public static Point centerOffset(Dimension inner, Dimension outer) {
    double xOffset = (outer.getWidth() - inner.getWidth()) * 0.5;
    double yOffset = (outer.getHeight() - inner.getHeight()) * 0.5;
    return new Point((int) xOffset, (int) yOffset);
  }

  public static Point clampLocation(Rectangle r, Dimension bounds) {
    Point p = r.getLocation();
    p.x = Math.max(0, p.x);
    p.y = Math.max(0, p.y);
    p.x = Math.min(bounds.width - r.width, p.x);
    p.y = Math.min(bounds.height - r.height, p.y);
    return p;
  }

  public static Point2D interpolate(Point2D start, Point2D end, double param) {
    double dX = end.getX() - start.getX();
    double dY = end.getY() - start.getY();
    return new Point2D.Double(start.getX() + dX * param, start.getY() + dY * param);
  }

  /**
   * Cubic Hermite interpolation between start and end; the tangents are picked
   * from the relative position of the two points.
   */
  public static Point2D interpolateCubic(Point2D start, Point2D end, double param) {
    double t = param;
    double tSquared = t * t;
    double tCubed = tSquared*t;
    double startVectorX;
    double startVectorY;
    double endVectorX;
    double endVectorY;
    double dX = end.getX() - start.getX();
    double dY = end.getY() - start.getY();
    double parameter = Math.sqrt(dX * dX + dY * dY);
    parameter /= 3;
    if (start.getX() < end.getX()) {
      if (start.getY() < end.getY()) {
        startVectorX = 0; startVectorY = parameter;
        endVectorX = parameter; endVectorY = 0;
      } else if (start.getY() == end.getY()) {
        startVectorX = 0; startVectorY = parameter;
        endVectorX = 0; endVectorY = -parameter;
      } else {
        startVectorX = parameter;startVectorY = 0;
        endVectorX = 0;endVectorY = -parameter;
      }
    } else if (start.getX() == end.getX()) {
      if (start.getY() < end.getY()) {
        startVectorX = parameter; startVectorY = 0;
        endVectorX = -parameter; endVectorY = 0;
      } else if (start.getY() == end.getY()) {
        startVectorX = 0;startVectorY = 0;
        endVectorX = 0;endVectorY = 0;
      } else
      {startVectorX = parameter;startVectorY = 0;
      endVectorX = -parameter;endVectorY = 0;}
    } else {
      if (start.getY() < end.getY()) {
        startVectorX = 0;startVectorY = parameter;
        endVectorX = -parameter;endVectorY = 0;
      } else if (start.getY() == end.getY()) {
        startVectorX = 0;startVectorY = parameter;
        endVectorX = 0;endVectorY = -parameter;
      } else
      {startVectorX = -parameter;startVectorY = 0;
      endVectorX = 0; endVectorY = -parameter;}
    }
    double rx = (2*start.getX() - 2*end.getX() + startVectorX + endVectorX)*tCubed +
        (3*end.getX() -  3*start.getX() - endVectorX - 2*startVectorX)*tSquared +
        startVectorX*t + start.getX();
    double ry = (2*start.getY() - 2*end.getY() + startVectorY + endVectorY)*tCubed +
        (3*end.getY() -  3*start.getY() - endVectorY - 2*startVectorY)*tSquared +
        startVectorY*t + start.getY();
    Point2D point = new Point2D.Double();
    point.setLocation(rx,ry);
    return point;
  }

  /**
   * Project a point onto the segment from start to end
   *
   * @return the clamped parameter (0 to 1) of the projection along the segment
   */
  public static float projectOntoSegment(Point2D start, Point2D point, Point2D end) {
    double dX = end.getX() - start.getX();
    double dY = end.getY() - start.getY();
    double t = 0.0;
    if (dX == 0.0 && dY == 0.0) {
      // start and end are the same point
      return (float) Math.min(1.0, Math.max(0.0, t));
    }
    double pX = point.getX();
    double pY = point.getY();
    t = (dX * (pX - start.getX()) + dY * (pY - start.getY())) / (dX * dX + dY * dY);
    return (float) Math.min(1.0, Math.max(0.0, t));
  }

  public static float slope(Point2D start, Point2D end) {
    return (float) ((end.getY() - start.getY()) / (end.getX() - start.getX()));
  }

  public static float lineSlope(Line2D segment) {
    return slope(segment.getP1(), segment.getP2());
  }

  public static float perpendicularSlope(float slope) {
    return -1 / slope;
  }

  public static float yIntercept(Point2D point, float slope) {
    return (float) (point.getY() - slope * point.getX());
  }

  /**
   * Return the intersection point for two line segments
   * @param s1 line segment 1
   * @param s2 line segment 2
   * @return the point of intersection or null
   */
  public static Point2D lineIntersection(Line2D s1, Line2D s2) {
    float m1 = lineSlope(s1);
    float m2 = lineSlope(s2);
    if (m1 == m2)
      return null;
    float y1Int = yIntercept(s1.getP1(), m1);
    float y2Int = yIntercept(s2.getP1(), m2);
    float xInt = (y2Int - y1Int) / (m1 - m2);
    float yInt = m1 * xInt + y1Int;
    return new Point2D.Float(xInt, yInt);
  }

  public static Point scalePoint(Point pState, float scaleFactor) {
    Point pUI = pState;
    if (scaleFactor != 1.0) {
      pUI = (Point) pState.clone();
      pUI.x *= scaleFactor;
      pUI.y *= scaleFactor;
    }
    return pUI;
  }

  public static Point unscalePoint(Point pUI, float scaleFactor) {
    Point pState = pUI;
    if (scaleFactor != 1.0) {
      pState = (Point) pUI.clone();
      pState.x /= scaleFactor;
      pState.y /= scaleFactor;
    }
    return pState;
  }

  public static Dimension scaleDimension(Dimension ddUI, float scaleFactor) {
    Dimension stateDim = ddUI;
    if (scaleFactor != 1.0f) {
      stateDim = (Dimension) ddUI.clone();
      stateDim.width *= scaleFactor;
      stateDim.height *= scaleFactor;
    }
    return stateDim;
  }

  public static Dimension unscaleDimension(Dimension ddUI, float scaleFactor) {
    Dimension stateDim = ddUI;
    if (scaleFactor != 1.0f) {
      stateDim = (Dimension) ddUI.clone();
      stateDim.width /= scaleFactor;
      stateDim.height /= scaleFactor;
    }
    return stateDim;
  }

  public static Rectangle scaleRectangle(Rectangle rUI, float scaleFactor) {
    Rectangle rState = rUI;
    if (scaleFactor != 1.0f) {
      rState = (Rectangle) rUI.clone();
      rState.x *= scaleFactor;
      rState.y *= scaleFactor;
      rState.width *= scaleFactor;
      rState.height *= scaleFactor;
    }
    return rState;
  }

  public static Rectangle unscaleRectangle(Rectangle rUI, float scaleFactor) {
    Rectangle rState = rUI;
    if (scaleFactor != 1.0f) {
      rState = (Rectangle) rUI.clone();
      rState.x /= scaleFactor;
      rState.y /= scaleFactor;
      rState.width /= scaleFactor;
      rState.height /= scaleFactor;
    }
    return rState;
  }

  public static Rectangle2D scaleRectangleTo2D(Rectangle rUI, float scaleFactor) {
    Rectangle2D rState = rUI;
    if (scaleFactor != 1.0f) {
      rState = new Rectangle2D.Double(rUI.x * scaleFactor,
          rUI.y * scaleFactor,
          rUI.width * scaleFactor,
          rUI.height * scaleFactor);
    }
    return rState;
  }

  public static Rectangle unscaleToRectangle(Rectangle2D rect, float scaleFactor) {
    return new Rectangle((int)Math.round(rect.getX()/scaleFactor),
        (int)Math.round(rect.getY()/scaleFactor),
        (int)Math.round(rect.getWidth()/scaleFactor),
        (int)Math.round(rect.getHeight()/scaleFactor));
  }

  public static Polygon scalePolygon(Polygon polyUI, float scaleFactor) {
    Polygon polyState = polyUI;
    if (scaleFactor != 1.0f) {
      polyState = new Polygon(polyUI.xpoints, polyUI.ypoints, polyUI.npoints);
      for (int i = 0; i < polyState.npoints; i++) {
        polyState.xpoints[i] *= scaleFactor;
        polyState.ypoints[i] *= scaleFactor;
      }
    }
    return polyState;
  }

  public static Polygon unscalePolygon(Polygon polyUI, float scaleFactor) {
    Polygon polyState = polyUI;
    if (scaleFactor != 1.0f) {
      polyState = new Polygon(polyUI.xpoints, polyUI.ypoints, polyUI.npoints);
      for (int i = 0; i < polyState.npoints; i++) {
        polyState.xpoints[i] /= scaleFactor;
        polyState.ypoints[i] /= scaleFactor;
      }
    }
    return polyState;
  }
}
