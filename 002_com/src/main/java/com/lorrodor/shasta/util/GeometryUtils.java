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
 * Common services for geometry objects such as Point, Rectangle, etc.
 */

public class GeometryUtils {
    
    // Check if the 2D transform is the identity transform.
    // A null transform counts as the identity.
    public static boolean isIdentity(AffineTransform transform) {
        if (transform == null)
            return true;
        return transform.isIdentity();
    }
    
    /**
     * Compute angle between vector1 from origin (0,0) and vector2 from origin (0,0).
     
     * Cos(angle) = vector1.vector2/length(vector1)/length(vector2)
     * The sign is taken from -vector2.x*vector1.y + vector2.y*vector1.x:
     * if that value is < 0, the angle is negated.
     
     * Angle is in radians.
     */
    
    public static double angleBetween(Point2D vector1, Point2D vector2) {
        double modulus1 = Math.sqrt(vector1.getX()*vector1.getX()+vector1.getY()*vector1.getY());
        double modulus2 = Math.sqrt(vector2.getX()*vector2.getX()+vector2.getY()*vector2.getY());
        double dotProduct = vector1.getX()*vector2.getX() + vector1.getY()*vector2.getY();
        double cosAngle = dotProduct/modulus1/modulus2;
        double angle = Math.acos(Math.max(-1, Math.min(1, cosAngle)));
        double sign_determinant = -vector2.getX()*vector1.getY()+vector2.getY()*vector1.getX();
        return ((sign_determinant<0.0) ? -angle : angle);
    }
    
    
    /**
     * Compute the angle at point "vertex" between the line segment
     * from "vertex" to startPoint and the line segment from "vertex" to
     * endPoint. A null vertex is taken as the origin.
     
     * @param vertex The vertex where the angle is being taken.
     * @param startPoint One endPoint of the segment.
     * @param endPoint The other endPoint of the segment.
     */
    
    public static double angleAt(Point2D startPoint, Point2D endPoint, Point2D vertex) {
        if (vertex == null)
            vertex = new Point2D.Double(0, 0);
        
        return GeometryUtils.angleBetween(
                new Point2D.Double(startPoint.getX() - vertex.getX(),
                startPoint.getY() - vertex.getY()),
                new Point2D.Double(endPoint.getX() - vertex.getX(),
                endPoint.getY() - vertex.getY()));
    }
    /**
     * Rotate the XY coordinates specified around the (0, 0) origin
     * by the radian angle specified.
     
     * @param x, y coords to rotate around (0, 0).
     * @param theta angle in radians to rotate.
     */
    
    public static Point2D rotatePointXY(double x, double y, double theta) {
        return rotatePoint(new Point2D.Double(x, y), theta);
    }
    
    /**
     * Rotate the point by angle 'theta'.
     
     * @param pt Point to rotate.
     * @param theta angle in radians to rotate.
     */
    
    public static Point2D rotatePoint(Point2D pt, double theta) {
        Point2D result = (Point2D)pt.clone();
        if (theta != 0.0) {
            AffineTransform rotationTransform = AffineTransform.getRotateInstance(theta);
            
            rotationTransform.transform(pt, result);
        }
        return result;
    }
    
    /**
     * Compute the 2D transform that maps rectangle1 to rectangle2.
     
     * @param rect1 Initial rectangle to use
     * @param rect2 Target rectangle to use
     * @param mirrorX If true, negate the x scale.
     * @param mirrorY If true, negate the y scale.
     */
    
    public static AffineTransform rectangleTransform(Rectangle2D rect1,
            Rectangle2D rect2,
            boolean mirrorX,
            boolean mirrorY) {
        AffineTransform mapTransform = new AffineTransform();
        
        // Compute the linear scaling factors.
        double xFactor = rect2.getWidth()/rect1.getWidth();
        double yFactor = rect2.getHeight()/rect1.getHeight();
        
        if (mirrorX)
            xFactor = -xFactor;
        if (mirrorY)
            yFactor = -yFactor;
        
        double xc1 = rect1.getX() + rect1.getWidth() / 2.0;
        double yc1 = rect1.getY() + rect1.getHeight() / 2.0;
        double xc2 = rect2.getX() + rect2.getWidth() / 2.0;
        double yc2 = rect2.getY() + rect2.getHeight() / 2.0;
        
        // Map centre point to centre point, scaling about the centre.
        mapTransform.translate(xc2,yc2);
        mapTransform.scale(xFactor, yFactor);
        mapTransform.translate(-xc1,-yc1);
        return mapTransform;
    }
    
    /**
     * Scale a figure of size 'figureDim2' to fit into size imageDim2.
     * Preserve the aspect ratio of figureDim2.
     
     * @param figureDim2 Dimensions of a 2D figure.
     * @param imageDim2 Dimensions of a 2D image region.
     */
    
    public static Dimension scaleToFit(Dimension figureDim2, Dimension imageDim2) {
        double scaleFactor = fitScale(figureDim2, imageDim2);

        // adjust the object's size according to the scaling factor.
        Dimension adjustedDim = new Dimension(figureDim2);
        adjustedDim.width = (int)(adjustedDim.width * scaleFactor);
        adjustedDim.height = (int)(adjustedDim.height * scaleFactor);
        return adjustedDim;
    }
    
    /**
     * Compute the scale factor that maps a rectangle of dim1 to fit into the
     * second rectangle of dim2.
     
     * Function returns the computed scale factor.
     
     * @param dim1 Dimensions of the first rectangle (source).
     * @param dim2 Dimensions of the second rectangle (target).
     */
    
    public static float fitScale(Dimension dim1, Dimension dim2) {
        float scaleFactor; // from dim1 to dim2
        
        // compare the aspect ratios
        double bigger = dim1.getWidth() / dim1.getHeight();
        double smaller = dim2.getWidth() / dim2.getHeight();
        if (bigger < smaller)
            scaleFactor = (float)(dim2.getHeight()/dim1.getHeight());
        else
            scaleFactor = (float)(dim2.getWidth()/dim1.getWidth());
        return scaleFactor;
    }
    
    /**
     * Computes the difference between outer dimension 'dim_out'
     * and inner dimension 'dim_in', divides by 2 so inner object
     * will be centered in the larger outer component 'dim_out'.
     
     * @param dim_in inner object dimension.
     * @param dim_out outer component dimension.
     */
    
    public static Point centerOffset(Dimension dim_in, Dimension dim_out) {
        double xup = (dim_out.getWidth() - dim_in.getWidth())*0.5;
        double yup = (dim_out.getHeight() - dim_in.getHeight())*0.5;
        return new Point((int)xup, (int)yup);
    }
    
    /**
     * Adjust rect with a new x,y location such that rect fits totally
     * within the extent specified by imageDim.
     
     * @param rect Rectangle to be adjusted and positioned.
     * @param imageDim Dimensions of the image rectangle.
     */
    
    public static Point clampLocation(Rectangle rect, Dimension imageDim) {
        Point loc = rect.getLocation();
        loc.x = Math.max(0, loc.x);
        loc.y = Math.max(0, loc.y);
        int max_w = imageDim.width - rect.width;
        int max_h = imageDim.height - rect.height;
        loc.x = Math.min(max_w, loc.x);
        loc.y = Math.min(max_h, loc.y);
        return loc;
    }

  /** Interpolate linearly between point1 and point2 using the
     * parameter.
     * If parameter == [0, 1], the point will be between point1 and point2. If
     * it lies outside that range, the line from point1 to point2 is
     * extended.
     
     * @param point1 First point.
     * @param point2 Second point.
     * @param fraction Scale factor (linear interpolation).
     */
    
    public static Point2D interpolate(Point2D point1, Point2D point2,
            double fraction) {
        // how much to scale
        double deltaX = point2.getX() - point1.getX();
        double deltaY = point2.getY() - point1.getY();
        
        return new Point2D.Double(point1.getX()+deltaX*fraction, point1.getY()+deltaY*fraction);
    }
    
    /**
     * Construct a naive approximation to the hermite curve through the
     * given points. The tangents are chosen from the direction between
     * starting point and ending point.
     
     * @param startPoint Starting tangent point.
     * @param endPoint Ending tangent point.
     * @param v Scaling factor (0 to 1) along curve.
     */
    
    public static Point2D hermitePoint(Point2D startPoint,
            Point2D endPoint, double v) {
        
        // the matrix multiplication h = H * V
        // where H is (x1 z1 x2 z2)
        // and V is (2 -2  1  1)
        //           (-3  3 -2 -1)
        //           (0  0  1  0)
        //           (1  0  0  0)
        double dSq = v * v;
        double dCu = v * dSq;
        double h0 = 2.0 * dCu - 3.0 * dSq + 1;
        double h1 = -2.0 * dCu + 3 * dSq;
        double h2 = dCu - 2.0 * dSq + v;
        double h3 = dCu - dSq;
        
        Point2D z0 = null;
        Point2D z1 = null;
        
        // d is the combination of x and y deltas
        double d = Math.sqrt((endPoint.getX() - startPoint.getX()) * (endPoint.getX() - startPoint.getX()) +
                (endPoint.getY() - startPoint.getY()) * (endPoint.getY() - startPoint.getY()));
        
        d /= 3; // this is a heuristic
        
        if (startPoint.getX() < endPoint.getX()) {
            if (startPoint.getY() < endPoint.getY()) {
                z0 = new Point2D.Double(0, d);
                z1 = new Point2D.Double(d, 0);
            } else if (startPoint.getY() == endPoint.getY()) {
                z0 = new Point2D.Double(0, d);
                z1 = new Point2D.Double(0, -d);
            } else {
                z0 = new Point2D.Double(d, 0);
                z1 = new Point2D.Double(0, -d);
            }
        } else if (startPoint.getX() == endPoint.getX()) {
            if (startPoint.getY() < endPoint.getY()) {
                z0 = new Point2D.Double(d, 0);
                z1 = new Point2D.Double(-d, 0);
            } else if (startPoint.getY() == endPoint.getY()) {
                // don't use hermite
                z0 = new Point2D.Double(0, 0);
                z1 = new Point2D.Double(0, 0);
            } else {
                z0 = new Point2D.Double(d, 0);
                z1 = new Point2D.Double(-d, 0);
            }
        } else {
            if (startPoint.getY() < endPoint.getY()) {
                z0 = new Point2D.Double(0, d);
                z1 = new Point2D.Double(-d, 0);
            } else if (startPoint.getY() == endPoint.getY()) {
                z0 = new Point2D.Double(0, d);
                z1 = new Point2D.Double(0, -d);
            } else {
                z0 = new Point2D.Double(-d, 0);
                z1 = new Point2D.Double(0, -d);
            }
        }
        
        // x value
        double x = h0 * startPoint.getX() + h1 * endPoint.getX() +
                h2 * z0.getX() + h3 * z1.getX();
        
        // y value
        double y = h0 * startPoint.getY() + h1 * endPoint.getY() +
                h2 * z0.getY() + h3 * z1.getY();
        
        Point2D hermitePoint = new Point2D.Double();
       
        hermitePoint.setLocation(x, y);
            return hermitePoint;    
    }
    
    
    // Project point 'pt' onto the line(point1, point2).
    // Return the scalar value along the vector, clamped to [0, 1].
    // If vector = point2 - point1, the projection =
    // point1 + parameter*vector.
    
    public static float projectParameter(Point2D point1, Point2D point2, Point2D pt) {
        double dX = point2.getX()-point1.getX();
        double dY = point2.getY()-point1.getY();
        double parameter = 0;
        if (dX != 0.0f || dY != 0.0f) {
            parameter = (pt.getX()-point1.getX())*dX+(pt.getY()-point1.getY())*dY;
            parameter /= (dX*dX + dY*dY);
        }
        return (float)Math.min(1.0, Math.max(0.0, parameter));
    }
    
    // Return the corresponding slope between the points point1 and point2.
    
    public static float slope(Point2D point1, Point2D point2) {
        return (float)((point2.getY() - point1.getY())/(point2.getX() - point1.getX()));
    }

    // Return the slope (deltaY/deltaX) of the line.
    
    public static float lineSlope(Line2D line) {
        return slope(line.getP1(), line.getP2());
    }

    // The negative reciprocal of a slope is the slope of a line
    // that is perpendicular to it.
    
    public static float negativeReciprocal(float slope) {
        return -1/slope;
    }
    
    // Given a slope and a point, return y intercept of line.
    // y = m*x + b, b is the y value when x = 0.
    
    public static float yIntercept(Point2D point, float slope) {
        // y=m*x+b => b = y-m*x
        return (float)(point.getY()-slope*point.getX());
    }
    
    
    

    // Compute the intersection between two infinite lines using their
    // slopes and y intercepts. Returns null when the slopes are equal.
    
    public static Point2D lineIntersection(Line2D line1, Line2D line2) {
        // compute the slopes, bias using b = (y-m*x)
        float m1 = GeometryUtils.lineSlope(line1);
        float m2 = GeometryUtils.lineSlope(line2);
        if (m1 == m2)
            return null; // no intersection, lines are parallel
        else {
            float b1 = GeometryUtils.yIntercept(line1.getP1(), m1);
            float b2 = GeometryUtils.yIntercept(line2.getP1(), m2);
            // mathematically:  m1*x+b1 = m2*x+b2
            // so:              (m1-m2)*x = b2-b1
            // so:              x = (b2-b1)/(m1-m2)
            
            float px = (b2-b1)/(m1-m2);  // denominator ok, non zero
            float py = m1*px+b1;
            return new Point2D.Float(px, py);
        }
    }
    
    
    // Scale a point (integer coords) by a factor.

    public static Point scalePoint(Point inpoint, float factor) {
        if (factor == 1.0f) // special simple case
            return inpoint;
        
        Point outpoint = (Point)inpoint.clone();
        outpoint.x *= factor;
        outpoint.y *= factor;
        
        return outpoint;
    }
    
    
    // Reverse the scale of a point (integer coords) by an inverse factor.
    
    public static Point unscalePoint(Point inpoint, float factor) {
        if (factor == 1.0f) // special simple case
            return inpoint;
        
        Point outpoint = (Point)inpoint.clone();
        outpoint.x /= factor;
        outpoint.y /= factor;
        
        return outpoint;
    }
    
    
    // Scale a dimension (integer dimensions) by a factor.
    
    public static Dimension scaleDimension(Dimension indim, float factor) {
        if (factor == 1.0f) // special simple case
            return indim;
        
        Dimension outdim = (Dimension)indim.clone();
        outdim.width *= factor;
        outdim.height *= factor;
        
        return outdim;
    }
    
    
    // Reverse the scale of a dimension (integer dimensions) by an inverse factor.
    
    public static Dimension unscaleDimension(Dimension indim, float factor) {
        if (factor == 1.0f) // special simple case
            return indim;
        
        Dimension outdim = (Dimension)indim.clone();
        outdim.width /= factor;
        outdim.height /= factor;
        
        return outdim;
    }

    
    // Scale a rectangle (integer dimensions) by a factor.
    
    public static Rectangle scaleRectangle(Rectangle inrect, float factor) {
        if (factor == 1.0f) // special simple case
            return inrect;
        
        Rectangle outrect = (Rectangle)inrect.clone();
        outrect.x *= factor;
        outrect.y *= factor;
        outrect.width *= factor;
        outrect.height *= factor;
        
        return outrect;
    }

    
    // Reverse the scale of a rectangle (integer dimensions) by an inverse factor.
    
    public static Rectangle unscaleRectangle(Rectangle inrect, float factor) {
        if (factor == 1.0f) // special simple case
            return inrect;
        
        Rectangle outrect = (Rectangle)inrect.clone();
        outrect.x /= factor;
        outrect.y /= factor;
        outrect.width /= factor;
        outrect.height /= factor;
        
        return outrect;
    }
    
    // Scale a rectangle by a factor into fractional (state) coordinates.
    
    public static Rectangle2D scaleRectangleTo2D(Rectangle rUI, float scaleFactor) {
        Rectangle2D rState = rUI;
        if (scaleFactor != 1.0f) {
            rState = new Rectangle2D.Double(rUI.x * scaleFactor, rUI.y * scaleFactor,
                    rUI.width * scaleFactor, rUI.height * scaleFactor);
        }
        return rState;
    }
    
    // Reverse the scale of a fractional rectangle, rounding to integer dimensions.
    
    public static Rectangle unscaleToRectangle(Rectangle2D rect, float scaleFactor) {
        return new Rectangle((int) Math.round(rect.getX() / scaleFactor),
                (int) Math.round(rect.getY() / scaleFactor),
                (int) Math.round(rect.getWidth() / scaleFactor),
                (int) Math.round(rect.getHeight() / scaleFactor));
    }
    
    
    // Scale a polygon by a factor.
    
    public static Polygon scalePolygon(Polygon inpolygon, float factor) {
        if (factor == 1.0f) // special simple case
            return inpolygon;
        
        Polygon outpoly = new Polygon(inpolygon.xpoints, inpolygon.ypoints, inpolygon.npoints);
        
        for (int kk = 0; kk < outpoly.npoints; kk++) {
            outpoly.xpoints[kk] *= factor;
            outpoly.ypoints[kk] *= factor;
        }
        
        return outpoly;
    }
    
    
    // Reverse the scale of a polygon by an inverse factor.
    
    public static Polygon unscalePolygon(Polygon inpolygon, float factor) {
        if (factor == 1.0f) // special simple case
            return inpolygon;
        
        Polygon outpoly = new Polygon(inpolygon.xpoints, inpolygon.ypoints, inpolygon.npoints);
        
        for (int kk = 0; kk < outpoly.npoints; kk++) {
            outpoly.xpoints[kk] /= factor;
            outpoly.ypoints[kk] /= factor;
        }
        
        return outpoly;
    }
    
    
    
}
