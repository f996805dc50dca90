/*
 * A diagram shape whose outline is an AWT Polygon kept in absolute diagram coordinates, filled as
 * the body and stroked as the overlay with antialiasing. The superclass's position and size are
 * kept in step with the polygon: setPolygon copies the polygon's bounds in, setX and setY
 * translate the polygon by the change, and setBounds rescales it from a cached template placed at
 * the origin. setPolygon, addPoint and setPoints each discard that template, so the next resize
 * rebuilds it from the current points. Saving writes the points shifted so that their bounds start
 * at (0, 0), and loading shifts them so that their bounds start at the shape's location.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

public class PolygonShape extends ShapeViewlet {
  public static final String typeName = xorToString(xorChars(""));
  public static final String displayName = ResourceManager.getInstance().getString(xorToString(xorChars("")));

  public static final String POINTS_ATTR = xorToString(xorChars(""));

  // Copy of the polygon moved to the origin, used as the template when resizing.
  private Polygon normalizedPolygon;

  /**
   * Starts empty, so point and bounds calls work before any points are set.
   */
  private Polygon polygon = new Polygon();

  @Override
  public Object clone() {
    PolygonShape result = (PolygonShape)super.clone();

    setPolygon(new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints));

    return result;
  }

  @Override
  public String getTypeName() {
    return typeName;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public Polygon getPolygon() {
    return polygon;
  }

  public void setPolygon(Polygon p) {
    polygon = p;
    // The template was built from the old points and would no longer match them.
    normalizedPolygon = null;

    // The superclass setters are called directly so these bounds are stored without the overrides
    // below translating the polygon a second time.
    Rectangle bounds = p.getBounds();
    super.setX(bounds.x);
    super.setY(bounds.y);
    super.setWidth(bounds.width);
    super.setHeight(bounds.height);
  }

  @Override
  public void setX(int x) {
    // Moves the points by the change in x before storing it; a move from 10 to 25 shifts every
    // point right by 15.
    polygon.translate(x - getX(), 0);

    super.setX(x);
  }

  @Override
  public void setY(int y) {
    polygon.translate(0, y - getY());

    super.setY(y);
  }

  @Override
  public void setBounds(Rectangle bounds) {
    // The template is built once for each set of points by moving them so their bounds start at
    // the origin. Repeated resizes then scale from the same shape rather than piling up rounding
    // from earlier resizes.
    if(normalizedPolygon == null) {
      normalizedPolygon = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
      Rectangle normalizedBounds = normalizedPolygon.getBounds();
      normalizedPolygon.translate(-normalizedBounds.x, -normalizedBounds.y);
    }

    Rectangle normalizedBounds = normalizedPolygon.getBounds();

    // Scale factors from the template size to the requested size; a template 40 wide resized to
    // 100 gives 2.5.
    double widthRatio = bounds.getWidth() / normalizedBounds.getWidth();
    double heightRatio = bounds.getHeight() / normalizedBounds.getHeight();

    int[] xPoints = new int[normalizedPolygon.npoints];
    int[] yPoints = new int[normalizedPolygon.npoints];

    for(int ii = 0; ii < normalizedPolygon.npoints; ++ii) {
      // Adding .49 before truncating rounds to the nearest integer for non-negative values, with
      // exact halves going down: 12 * 2.5 = 30 stays 30, while 3 * 2.5 = 7.5 becomes 7.
      xPoints[ii] = (int)(normalizedPolygon.xpoints[ii] * widthRatio + .49);
      yPoints[ii] = (int)(normalizedPolygon.ypoints[ii] * heightRatio + .49);
    }

    polygon = new Polygon(xPoints, yPoints, xPoints.length);
    // The scaled points are relative to the origin, so they are moved to the requested corner.
    polygon.translate(bounds.x, bounds.y);

    super.setBounds(bounds);
  }

  public void addPoint(Point point) {
    // The first point starts a new polygon instead of being appended to the existing empty one.
    if(polygon.npoints == 0) {
      polygon = new Polygon(new int[] { point.x }, new int[] { point.y }, 1);
    } else {
      polygon.addPoint(point.x, point.y);
    }

    // The template no longer matches the points once a point is added.
    normalizedPolygon = null;
  }

  public boolean containsRectangle(Rectangle r) {
    return polygon.contains(r);
  }

  public boolean containsPoint(Point point) {
    return polygon.contains(point);
  }

  public void setPoints(Collection points) {
    int[] xPoints = new int[points.size()];
    int[] yPoints = new int[points.size()];

    int i = 0;

    for(Iterator ii = points.iterator(); ii.hasNext(); i++) {
      Point2D point = (Point2D)ii.next();
      // Casting truncates each coordinate, so 3.9 becomes 3; the superclass bounds are not updated
      // here.
      xPoints[i] = (int)point.getX();
      yPoints[i] = (int)point.getY();
    }

    polygon = new Polygon(xPoints, yPoints, points.size());
    normalizedPolygon = null;
  }

  @Override
  protected void paintOverlay(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;

    // The previous antialiasing hint is restored after drawing, so later painting on the same
    // Graphics is unaffected.
    Object fillSetting = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.drawPolygon(polygon);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, fillSetting);
  }

  @Override
  protected void paintBody(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;

    Object fillSetting = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.fillPolygon(polygon);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, fillSetting);
  }

  @Override
  public void writeItem(DocumentItem context, Element e) {
    super.writeItem(context, e);

    // The stored points are moved so their bounds start at (0, 0), so they carry no position of
    // their own.
    Polygon p = translatePolygon(new Point(0, 0), polygon);
    e.setAttribute(POINTS_ATTR, XmlUtils.intPairsToString(p.npoints, p.xpoints, p.ypoints));
  }

  @Override
  public void readItem(DocumentItem context, Element node) throws Exception {
    super.readItem(context, node);

    String points = node.getAttributeValue(POINTS_ATTR);
    if(points != null) {
      Collection pointList = XmlUtils.parsePoints(points);
      if(pointList != null) {
        setPoints(pointList);
        // setPoints leaves the points in their saved form starting at the origin, so they are
        // moved to start at getLocation().
        polygon = translatePolygon(getLocation(), polygon);
      }
    }
  }

  // Returns a copy of the polygon moved so that its bounds start at the given location.
  private Polygon translatePolygon(Point loc, Polygon src) {
    int[] xPoints = new int[src.npoints];
    int[] yPoints = new int[src.npoints];

    Point bl = src.getBounds().getLocation();
    // Source bounds at (5, 8) with loc at (0, 0) give a diff of (-5, -8), which is added to every
    // point.
    Point diff = new Point(loc.x - bl.x, loc.y - bl.y);

    for(int ii = 0; ii < src.npoints; ++ii) {
      xPoints[ii] = src.xpoints[ii] + diff.x;
      yPoints[ii] = src.ypoints[ii] + diff.y;
    }

    return new Polygon(xPoints, yPoints, src.npoints);
  }

  // Walks diagonally from the top-left corner until a point inside the polygon is found.
  @Override
  protected Point getHotspotPoint() {
    Rectangle r = getBounds();

    int x = r.x;
    int y = r.y;

    // Steps x and y together and stops at the first diagonal point inside the polygon, or at the
    // edge of the bounds if none is found. The result is relative to the top-left corner, so a hit
    // at (r.x + 3, r.y + 3) returns (3, 3).
    while(x < r.x + r.width && y < r.y + r.height && !polygon.contains(x, y)) {
      x++;
      y++;
    }

    return new Point(x - r.x, y - r.y);
  }

  // Decodes an obfuscated string constant.
  private static char[] xorChars(String v) {
    char[] cs = v.toCharArray();
    // A one-character input is XORed with 0x14 here, before the positional pass in xorToString.
    if(cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 0x14);
    }
    return cs;
  }

  private static String xorToString(char[] cs) {
    // Each character is XORed with a key picked by its index modulo 5, so index 6 uses case 1,
    // which is 0x60; the result is interned.
    for(int i = 0 ; i < cs.length ; i++) {
      int p;
      switch(i % 5) {
        case 0: p = 0xB; break;
        case 1: p = 0x60; break;
        case 2: p = 0x5B; break;
        case 3: p = 0x6A; break;
        default: p = 0x14; break;
      }
      cs[i] = (char)(cs[i] ^ p);
    }
    return new String(cs).intern();
  }
}
