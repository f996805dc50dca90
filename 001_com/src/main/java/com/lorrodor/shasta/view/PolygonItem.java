/*
 * Polygon shape node that holds its points in absolute coordinates. setPolygon copies the
 * polygon's bounds into the base node's position and size, and moving the node shifts the points
 * by the change in position. Resizing scales a cached copy of the shape that has been moved to the
 * origin, so repeated resizes all start from the same points; any change to the points clears that
 * cache. For XML the points are saved relative to the top-left of their bounds and moved back to
 * the node's location on load. Anchor and badge icon points are found by stepping diagonally from
 * a corner of the bounds until a pixel lies inside the polygon.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.Collection;

import org.jdom.Element;

public final class PolygonItem extends BaseNode
{
    /**
     * Each name is built once at class load by passing a literal through toKeyChars and then
     * decodeString; displayName2 is the resource string looked up with a key built the same way.
     */
    public final static String typeName = decodeString(toKeyChars("")) ;
    public final static String displayName2 = QResourceManager.getInstance().getString(decodeString(toKeyChars(""))) ;
    public final static String pointsAttribute = decodeString(toKeyChars("")) ;

    /////////////////////////////////////////////////////////////////
    // Fields

    private Polygon cachedScaled ;      // Copy of polygon moved to the origin, used for scaling
    /**
     * Absolute coordinates; setPosX and setPosY translate it directly.
     */
    private Polygon polygon ;           // Polygon composed of points

    /////////////////////////////////////////////////////////////////
    // Lifecycle

    public PolygonItem()
    {
        // Starts with zero points, which addPoint checks for.
        polygon = new Polygon() ;
    }

    @Override
    public Object clone()
    {
        final PolygonItem clone = (PolygonItem)super.clone() ;
        setPolygon(new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints)) ;
        return clone ;
    }

    @Override
    public String getClassName()
    {
        return typeName ;
    }

    @Override
    public String getDefaultName()
    {
        return displayName2 ;
    }

    /////////////////////////////////////////////////////////////////
    // Attributes

    public Polygon getPolygon()
    {
        return polygon ;
    }

    /**
     * The polygon is stored as given, not copied, so later changes to the caller's object change
     * this shape. The super setters are used so the overridden setPosX and setPosY do not
     * translate the points a second time.
     */
    public void setPolygon(final Polygon polygon)
    {
        this.polygon = polygon ;
        cachedScaled = null ;

        final Rectangle bounds = this.polygon.getBounds() ;
        super.setPosX(bounds.x) ;
        super.setPosY(bounds.y) ;
        super.setWidth(bounds.width) ;
        super.setHeight(bounds.height) ;
    }

    @Override
    public void setPosX(final int x)
    {
        // The shift is taken from the old position, so it must run before super.setPosX. For
        // example, moving from 10 to 25 shifts every x by 15. The origin-based cache needs no
        // reset for a move.
        polygon.translate(x - getPosX(), 0) ;
        super.setPosX(x) ;
    }

    @Override
    public void setPosY(final int y)
    {
        polygon.translate(0, y - getPosY()) ;
        super.setPosY(y) ;
    }

    /////////////////////////////////////////////////////////////////
    // Geometry

    /** Set bounds of polygon by scaling it to the given bounds
      * @param bounds bounding rectangle of polygon
      */
    @Override
    public void setBounds(final Rectangle bounds)
    {
        // The cache is rebuilt only after the points change, so each resize scales the first
        // origin-based copy rather than an already rounded result.
        if (cachedScaled == null)
        {
            cachedScaled = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints) ;
            final Rectangle cachedBounds = cachedScaled.getBounds() ;
            cachedScaled.translate(-cachedBounds.x, -cachedBounds.y) ;
        }

        final Rectangle cachedBounds = cachedScaled.getBounds() ;
        // Each factor is the new size over the cached size. For example, cached 40x20 and new
        // 80x30 give sx 2.0 and sy 1.5, so cached point (10,5) becomes (20.49 -> 20, 7.99 -> 7).
        final double sx = bounds.getWidth() / cachedBounds.getWidth() ;
        final double sy = bounds.getHeight() / cachedBounds.getHeight() ;
        final int[] x = new int[cachedScaled.npoints] ;
        final int[] y = new int[cachedScaled.npoints] ;

        for (int i=0; i < cachedScaled.npoints; i++)
        {
            x[i] = (int)(cachedScaled.xpoints[i] * sx + .49) ;
            y[i] = (int)(cachedScaled.ypoints[i] * sy + .49) ;
            // Returning here leaves the polygon and the base bounds as they were.
            if (Node.stopFlag) return ;
        }

        // The scaled points are at the origin, so they are moved to the top-left of the requested
        // bounds before the base bounds are stored.
        polygon = new Polygon(x, y, x.length) ;
        polygon.translate(bounds.x, bounds.y) ;
        super.setBounds(bounds) ;
    }

    /** add one point to this polygon */
    public void addPoint(final Point p)
    {
        // An empty polygon is replaced by a new one-point polygon instead of being appended to.
        if (polygon.npoints == 0)
        {
            polygon = new Polygon(new int[] {p.x}, new int[] {p.y}, 1) ;
            if (Node.stopFlag) polygon.addPoint(p.x, p.y) ;
        }
        else
            polygon.addPoint(p.x, p.y) ;
        // The shape changed, so the next setBounds must rebuild its origin-based copy.
        cachedScaled = null ;
    }

    /** does this polygon contain the rectangle? */
    public boolean containsRect(final Rectangle r)
    {
        return polygon.contains(r) ;
    }

    /** does this polygon contain the point? */
    public boolean containsPoint(final Point p)
    {
        return polygon.contains(p) ;
    }

    /** set the points in this polygon */
    public void setPoints(final Collection<Point> points)
    {
        // Coordinates are cut toward zero by the int cast. Unlike setPolygon, this leaves the base
        // position and size unchanged.
        final int[] x = new int[points.size()] ;
        final int[] y = new int[points.size()] ;

        int i = 0 ;

        for (final Point2D point : points)
        {
            x[i] = (int)point.getX() ;
            y[i] = (int)point.getY() ;
            i++ ;
            // Returning here leaves the old polygon and cache in place.
            if (Node.stopFlag) return ;
        }

        polygon = new Polygon(x, y, points.size()) ;
        cachedScaled = null ;
    }

    /////////////////////////////////////////////////////////////////
    // Handle painting of outline & fill

    @Override
    protected void paintOutline(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D)g ;
        // The previous hint is put back so later painting on the same Graphics keeps its own
        // antialiasing setting.
        final Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING) ;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON) ;
        g2.drawPolygon(polygon) ;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint) ;
    }

    @Override
    protected void paintFill(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D)g ;
        final Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING) ;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON) ;
        g2.fillPolygon(polygon) ;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint) ;
    }

    /////////////////////////////////////////////////////////////////
    // XML persistence

    /** Save polygon state to XML
      * @param ctx persistence context
      * @param node XML node for storage
      */
    @Override
    public void writeItem(final DocumentItem ctx, final Element node)
    {
        super.writeItem(ctx, node) ;

        // Points are stored relative to the origin
        final Polygon p = translatePolygon(new Point(0, 0), polygon) ;
        // For example, with bounds at (50,30) a point at (60,40) is saved as (10,10).
        node.setAttribute(pointsAttribute, XmlValueConverter.pointArrayToString(p.npoints, p.xpoints, p.ypoints)) ;
    }

    /** Load shape state from XML
      * @param ctx persistence context
      * @param node source XML node
      */
    @Override
    public void readItem(final DocumentItem ctx, final Element node) throws Exception
    {
        super.readItem(ctx, node) ;

        // If the attribute is missing or cannot be parsed, the points stay as they were.
        final String pointsValue = node.getAttributeValue(pointsAttribute) ;

        if (pointsValue != null)
        {
            final Collection<Point> pts = XmlValueConverter.parsePoints(pointsValue) ;
            if (pts != null)
            {
                setPoints(pts) ;
                // The saved points are relative to the origin, so they are moved to the location
                // that super.readItem restored; that call must run first.
                polygon = translatePolygon(getLocation(), polygon) ;
            }
        }
    }

    /**
     * Builds a new polygon whose bounds start at toLocation by adding the same offset to every
     * point; the source is not changed.
     */
    private Polygon translatePolygon(final Point toLocation, final Polygon source)
    {
        final int[] x = new int[source.npoints] ;
        final int[] y = new int[source.npoints] ;
        final Point fromLocation = source.getBounds().getLocation() ;
        final Point delta = new Point(toLocation.x - fromLocation.x, toLocation.y - fromLocation.y) ;

        for (int i=0; i < source.npoints; i++)
        {
            x[i] = source.xpoints[i] + delta.x ;
            y[i] = source.ypoints[i] + delta.y ;
            if (Node.stopFlag) break ;
        }

        return new Polygon(x, y, source.npoints) ;
    }

    /** Calculate anchor point relative to the bounds
      * @return anchor point
      */
    @Override
    protected Point computeAnchorPoint()
    {
        // Steps from the top-left corner down and right one pixel at a time until a point lies
        // inside the polygon or the step reaches the right or bottom edge. The result is relative
        // to the bounds plus 3; for example, bounds at (100,100) with the first inside point at
        // (104,104) give (7,7).
        final Rectangle bounds = getBounds() ;
        int x = bounds.x, y = bounds.y ;

        // If upper-left corner not inside polygon, scan until we find one that is inside
        if (!polygon.contains(x, y))
            do
            {
                if (x >= bounds.x+bounds.width || y >= bounds.y+bounds.height) break ;
                if (polygon.contains(x, y)) break ;
                x++ ;
                y++ ;
                if (Node.stopFlag) break ;
            }
            while (true) ;

        return new Point(x - bounds.x + 3, y - bounds.y + 3) ;
    }

    /** Calculate position of the badge icon relative to the bounds
      * @return position of the badge icon
      */

    @Override
    protected Point computeBadgeIconPoint()
    {
        // Steps from the bottom-left corner up and right until a point lies inside the polygon or
        // the step reaches the right or top edge.
        final Rectangle bounds = getBounds() ;
        int x = bounds.x, y = bounds.y + bounds.height ;

        if (!polygon.contains(x, y))
            do
            {
                if (x >= bounds.x+bounds.width || y <= bounds.y) break ;
                if (polygon.contains(x, y)) break ;
                x++ ;
                y-- ;
                if (Node.stopFlag) break ;
            }
            while (true) ;

        // The x is moved left by the icon width plus 3 so the icon ends just left of the found
        // point.
        return new Point(x - bounds.x - DocumentNode.icon.getIconWidth() - 3, y - bounds.y + 3) ;
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed character; longer input is
     * returned as is.
     */
    private static char[] toKeyChars(final String k) {
        final char[] ka = k.toCharArray() ;
        if(ka.length == 1) {
            ka[0] ^= 'm' ;
        }
        return ka ;
    }

    /**
     * XORs each character in place with one of five key characters chosen by its index modulo 5,
     * then interns the result.
     */
    private static String decodeString(final char[] a) {
        for (int i = 0 ; i < a.length ; i++) {
            a[i] ^= ((i % 5) == 3) ? '=' : ((i % 5) == 0) ? 'a' : ((i % 5) == 1) ? 'w' : ((i % 5) == 2) ? 0x0e : 'm' ;
        }
        return (new String(a)).intern() ;
    }
}
