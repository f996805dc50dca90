/*
 * Holds a shape outline as an AWT Polygon in document coordinates and keeps the inherited x, y,
 * width and height in step with it. setX and setY translate every vertex, while setPolygon resets
 * the bounds from the polygon's bounding box. scaleToBounds works from cachedPolygon, an
 * origin-anchored copy rebuilt lazily after the points change, so repeated resizes start from the
 * same shape. Points are saved with their box moved to 0,0 and shifted back to the item's location
 * on load. Painting fills or outlines the polygon with antialiasing on only for that call.
 */
package com.lorrodor.shasta.document2;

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
  /**
   * Built at class load by toXorChars then xorDecode; the display name is further used as a
   * resource key.
   */
  public static final String TYPE_NAME=xorDecode(toXorChars(""));
  public static final String DISPLAY_NAME=ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  public static final String POINTS_ATTR=xorDecode(toXorChars(""));

  /**
   * Copy of polygon moved so its box starts at 0,0, used as the fixed source for scaling; null
   * means it must be rebuilt.
   */
  private Polygon cachedPolygon;
  private Polygon polygon;

  public PolygonShape() {
    super();
    this.polygon=new Polygon();
  }

  public Object clone() {
    PolygonShape ret=(PolygonShape)super.clone();
    setPolygon(new Polygon(polygon.xpoints,polygon.ypoints,polygon.npoints));
    return ret;
  }

  public String getTypeName() {
    return TYPE_NAME;
  }
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  public Polygon getPolygon() {
    return polygon;
  }
  public void setPolygon(Polygon v) {
    this.polygon=v;
    // Drops the scaling copy so the next scaleToBounds rebuilds it from v.
    cachedPolygon=null;
    // Bounds go through super so that the overridden setX and setY do not translate the new
    // polygon a second time.
    Rectangle r=polygon.getBounds();
    super.setX(r.x);
    super.setY(r.y);
    super.setWidth(r.width);
    super.setHeight(r.height);
  }

  public void setX(int value) {
    // Shifts the vertices by the change in x before storing the new value; moving from 10 to 25
    // adds 15 to each x point.
    polygon.translate(value-getX(),0);
    super.setX(value);
  }
  public void setY(int value) {
    polygon.translate(0,value-getY());
    super.setY(value);
  }

  public void scaleToBounds(Rectangle bounds) {
    // Built once per point set, as a copy translated so its bounding box starts at 0,0.
    if (cachedPolygon==null) {
      cachedPolygon=new Polygon(polygon.xpoints,polygon.ypoints,polygon.npoints);
      Rectangle r=cachedPolygon.getBounds();
      cachedPolygon.translate(-r.x,-r.y);
    }
    Rectangle b=cachedPolygon.getBounds();

    // Scale factors map the cached size onto the target, e.g. a 40 wide outline into 100 wide
    // bounds gives sx 2.5, so x 13 becomes (int)(32.5+0.49)=32.
    double sx=bounds.getWidth()/b.getWidth();
    double sy=bounds.getHeight()/b.getHeight();

    int[] x=new int[cachedPolygon.npoints];
    int[] y=new int[cachedPolygon.npoints];

    for (int i=0;i<cachedPolygon.npoints;i++) {
      x[i]=(int)(cachedPolygon.xpoints[i]*sx+0.49);
      y[i]=(int)(cachedPolygon.ypoints[i]*sy+0.49);
      // When Element2.flowFlag is nonzero, the method returns after the first vertex, leaving
      // polygon and the bounds unchanged.
      if (Element2.flowFlag!=0) {
        return;
      }
    }
    // Scaled points are relative to 0,0, so they are moved to the target origin before the bounds
    // are stored.
    polygon=new Polygon(x,y,x.length);
    polygon.translate(bounds.x,bounds.y);
    super.setBounds(bounds);
  }


  public void addPoint(Point p) {
    // An empty polygon is replaced by a fresh one holding only p.
    if (polygon.npoints==0) {
      this.polygon=new Polygon(new int[]{p.x},new int[]{p.y},1);
      if (Element2.flowFlag!=0) {
        polygon.addPoint(p.x,p.y);
      }
    } else {
      polygon.addPoint(p.x,p.y);
    }
    cachedPolygon=null;
  }

  public boolean containsRectangle(Rectangle rs) {
    return polygon.contains(rs);
  }

  public boolean containsPoint(Point p) {
    return polygon.contains(p);
  }

  /**
   * The int casts truncate toward zero. Unlike setPolygon, this leaves the inherited bounds as
   * they were.
   */
  public void setPoints(Collection points) {
    int[] x=new int[points.size()];
    int[] y=new int[points.size()];
    int i=0;
    for (Iterator j=points.iterator();j.hasNext();) {
      Point2D p=(Point2D)j.next();
      x[i]=(int)p.getX();
      y[i]=(int)p.getY();
      i++;
      if (Element2.flowFlag!=0) {
        return;
      }
    }
    this.polygon=new Polygon(x,y,points.size());
    cachedPolygon=null;
  }

  protected void paintOverlay(Graphics g) {
    Graphics2D g2d=(Graphics2D)g;
    // The caller's antialiasing hint is saved and restored after drawing so later painting is
    // unaffected.
    Object currentAAS=g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.drawPolygon(polygon);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,currentAAS);
  }

  protected void paintContent(Graphics g) {
    Graphics2D g2d=(Graphics2D)g;
    Object currentAAS=g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.fillPolygon(polygon);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,currentAAS);
  }

  public void writeNode(DocumentItem context, Element e) {
    super.writeNode(context,e);
    // Points are written relative to their bounding box's top-left corner, e.g. (50,60),(80,90) is
    // saved as (0,0),(30,30).
    Polygon translated=translatePolygon(new Point(0,0),polygon);
    e.setAttribute(POINTS_ATTR,XmlUtils.intPairsToString(translated.npoints,translated.xpoints,translated.ypoints));
  }

  public void readNode(DocumentItem context, Element e) throws Exception {
    super.readNode(context,e);
    String points=e.getAttributeValue(POINTS_ATTR);
    if (points!=null) {
      Collection c=XmlUtils.parsePoints(points);
      // A null parse result leaves the current polygon as it is.
      if (c!=null) {
        setPoints(c);
        // Moves the origin-relative points so their box's top-left lands on getLocation().
        polygon=translatePolygon(getLocation(),polygon);
      }
    }
  }

  /**
   * Returns a new polygon whose bounding box starts at position; src is not modified.
   */
  private Polygon translatePolygon(Point position, Polygon src) {
    int[] x=new int[src.npoints];
    int[] y=new int[src.npoints];
    Rectangle r=src.getBounds();
    Point p=r.getLocation();
    Point d=new Point(position.x-p.x,position.y-p.y);
    for (int i=0;i<src.npoints;i++) {
      x[i]=src.xpoints[i]+d.x;
      y[i]=src.ypoints[i]+d.y;
      if (Element2.flowFlag!=0) {
        break;
      }
    }
    return new Polygon(x,y,src.npoints);
  }

  /**
   * Walks the bounds' diagonal from the top-left corner one pixel at a time until it reaches an
   * interior point, and returns that point relative to the corner. If none is found, the offset is
   * where the diagonal leaves the box, so a 10 by 30 box gives (10,10).
   */
  protected Point createIconOffset() {
    Rectangle bounds=getBounds();
    int x=bounds.x;
    int y=bounds.y;

    while (x<bounds.x+bounds.width && y<bounds.y+bounds.height) {
      if (polygon.contains(x,y)) {
          break;
      }
      x++;y++;
      if (Element2.flowFlag!=0) {
        break;
      }
    }
    return new Point(x-bounds.x,y-bounds.y);
  }

    // Single-character strings get an extra XOR with 'A'.
    private static char[] toXorChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length== 1 ) {
            chars[0]= (char) (chars[0] ^ 'A');
        }
        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String xorDecode(char[] chars) {
        for (int i=0; i<chars.length;i++) {
            switch (i%5){
                case 0: chars[i]= (char) (chars[i] ^ 28); break;
                case 1: chars[i]= (char) (chars[i] ^ 84); break;
                case 2: chars[i]= (char) (chars[i] ^ 15); break;
                case 3: chars[i]= (char) (chars[i] ^ 100); break;
                default: chars[i]= (char) (chars[i] ^ 65); break;
            }
        }
        // Interned so that equal constants share one String instance.
        return new String(chars).intern();
    }
}
