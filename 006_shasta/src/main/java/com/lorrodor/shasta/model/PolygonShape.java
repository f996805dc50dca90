/*
 * Keeps a java.awt.Polygon whose bounding box sets the shape's position and size in ShapeElement2,
 * and paints it antialiased as an outline and as a fill. setPosX and setPosY translate the points
 * by the difference from the old position. resize scales a cached copy of the polygon shifted to
 * the origin, so repeated resizes all start from the same normalized points. Replacing the point
 * set through setPolygon, addPoint or setPoints drops that cache. On save, the points are shifted
 * so their bounding box starts at 0,0; on load, they are shifted back to the item's location.
 */
package com.lorrodor.shasta.model;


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

/**
 * Polygon shape
 */
public class PolygonShape extends ShapeElement2
{
	/**
	 * Type name
	 */
	public static final String TYPE_NAME;

	/**
	 * Display name
	 */
	public static final String DISPLAY_NAME;

	/**
	 * Points attribute
	 */
	public static final String POINTS_ATTR;

	/**
	 * The attribute name and type name come from passing literals through toXorChars and
	 * xorDecode. The display name is looked up in QResourceManager with a key built the same way.
	 */
	static
	{
		POINTS_ATTR = xorDecode(toXorChars(""));
		TYPE_NAME = xorDecode(toXorChars(""));
		DISPLAY_NAME = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}

	private Polygon polygon = new Polygon();
	/**
	 * Copy of polygon translated so its bounds start at 0,0. resize builds it lazily, and it is
	 * reset to null when the points are replaced.
	 */
	private Polygon normalizedPolygon;

	@Override
	public Object clone()
	{
		PolygonShape cloned = (PolygonShape)super.clone();

		// The clone keeps the old polygon object, this instance takes a copy
		setPolygon(new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints));

		return cloned;
	}

	@Override
	public String getClassName() { return TYPE_NAME; }
	@Override
	public String getDefaultName() { return DISPLAY_NAME; }

	/**
	 * @return the polygon
	 */
	public Polygon getPolygon()
	{
		return polygon;
	}
	/**
	 * @param polygon the polygon to set
	 */
	public void setPolygon(Polygon polygon)
	{
		this.polygon = polygon;
		normalizedPolygon = null;

		// Calls the superclass setters directly, because the overridden setPosX and setPosY would
		// also translate the new polygon by its offset from the old position. For example, bounds
		// at 10,20 of size 40 by 30 set the position to 10,20 and the size to 40 by 30.
		Rectangle rect = polygon.getBounds();
		super.setPosX(rect.x);
		super.setPosY(rect.y);
		super.setWidth(rect.width);
		super.setHeight(rect.height);
	}

	@Override
	public void setPosX(int x)
	{
		// Moving from x 10 to x 25 translates every point by 15. This must come before the
		// superclass setter, while getPosX still returns the old value.
		polygon.translate(x - getPosX(), 0);
		super.setPosX(x);
	}

	@Override
	public void setPosY(int y)
	{
		polygon.translate(0, y - getPosY());
		super.setPosY(y);
	}

	@Override
	public void resize(Rectangle rectangle)
	{
		// To compute the scaling factor, we must resize the polygon relative to
		// itself first
		if (normalizedPolygon == null)
		{
			normalizedPolygon = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
			Rectangle oldBounds = normalizedPolygon.getBounds();

			normalizedPolygon.translate(-oldBounds.x, -oldBounds.y);
		}

		// For example, normalized bounds of 40 by 20 resized to an 80 by 60 rectangle at 5,5 give
		// scale factors 2 and 3. The point 40,20 then becomes 80,60, and 85,65 after translation.
		Rectangle oldBounds = normalizedPolygon.getBounds();

		// Compute scaling factor
		double scaleX = rectangle.getWidth()/oldBounds.getWidth();
		double scaleY = rectangle.getHeight()/oldBounds.getHeight();

		int[] newXPoints = new int[normalizedPolygon.npoints];
		int[] newYPoints = new int[normalizedPolygon.npoints];

		for (int i = 0; i < normalizedPolygon.npoints; i++)
		{
			// Adding 0.49 before truncating rounds to the nearest integer but sends exact halves
			// down: 12.5 becomes 12 and 12.6 becomes 13.
			newXPoints[i] = (int)(normalizedPolygon.xpoints[i]*scaleX + 0.49);
			newYPoints[i] = (int)(normalizedPolygon.ypoints[i]*scaleY + 0.49);
		}

		polygon = new Polygon(newXPoints, newYPoints, newXPoints.length);
		polygon.translate(rectangle.x, rectangle.y);
        super.resize(rectangle);
	}

	/**
	 * @param point the point to append
	 */
	public void addPoint(Point point)
	{
		// An empty polygon is replaced by a new one-point polygon instead of being appended to.
		// Unlike setPolygon, this does not update position or size.
		if (polygon.npoints == 0)
		{
			polygon = new Polygon(new int[] { point.x }, new int[] { point.y }, 1);
		}
		else
		{
			polygon.addPoint(point.x, point.y);
		}

		normalizedPolygon = null;
	}

	/**
	 * @param rect
	 * @return true if the polygon contains the specified rectangle
	 */
	public boolean containsRectangle(Rectangle rect)
	{
		return polygon.contains(rect);
	}

	/**
	 * @param point
	 * @return true if the polygon contains the specified point
	 */
	public boolean containsPoint(Point point)
	{
		return polygon.contains(point);
	}

	/**
	 * @param points the points of the polygon
	 */
	public void setPoints(Collection points)
	{
		int[] xPoints = new int[points.size()];
		int[] yPoints = new int[points.size()];

		int index = 0;

		// Each element must be a Point2D. The int cast truncates toward zero, so 3.7 becomes 3 and
		// -3.7 becomes -3. Position and size are not updated here.
		for (Point2D point : (Collection<Point2D>)points)
		{
			xPoints[index] = (int)point.getX();
			yPoints[index] = (int)point.getY();
			index++;
		}

		polygon = new Polygon(xPoints, yPoints, points.size());
		normalizedPolygon = null;
	}

	@Override
	protected void paintOutline(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;

		// The previous antialiasing hint is restored afterwards, so later painting with the same
		// Graphics is unaffected.
		Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawPolygon(polygon);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
	}

	@Override
	protected void paintBackground(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.fillPolygon(polygon);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
	}

	@Override
	public void writeItem(DocumentItem parent, Element node)
	{
		super.writeItem(parent, node);
		// The points are saved relative to their bounding box. For example, a polygon whose bounds
		// start at 100,50 is written with its leftmost x as 0 and its topmost y as 0. this.polygon
		// itself is left unchanged.
		Polygon polygon = translatePolygon(new Point(0, 0), this.polygon);
		node.setAttribute(POINTS_ATTR, XmlValueConverter.pointArrayToString(polygon.npoints, polygon.xpoints, polygon.ypoints));
	}

	@Override
	public void readItem(DocumentItem parent, Element node) throws Exception
	{
		super.readItem(parent, node);
		String points = node.getAttributeValue(POINTS_ATTR);

		if (points != null)
		{
			Collection pointCollection = XmlValueConverter.parsePoints(points);

			if (pointCollection != null)
			{
				setPoints(pointCollection);
				// Moves the relative points so their bounding box starts at the location the
				// superclass read, which reverses the shift made in writeItem. A missing
				// attribute, or a null parse result, leaves the polygon as it was.
				polygon = translatePolygon(getLocation(), this.polygon);
			}
		}
	}

	/**
	 * Returns a new polygon shifted so the top-left corner of its bounding box lands on the given
	 * point, and leaves the argument untouched.
	 */
	private Polygon translatePolygon(Point to, Polygon polygon)
	{
		int[] xPoints = new int[polygon.npoints];
		int[] yPoints = new int[polygon.npoints];
		Point location = polygon.getBounds().getLocation();
		Point offset = new Point(to.x - location.x, to.y - location.y);

		for (int i = 0; i < polygon.npoints; i++)
		{
			xPoints[i] = polygon.xpoints[i] + offset.x;
			yPoints[i] = polygon.ypoints[i] + offset.y;
		}

		return new Polygon(xPoints, yPoints, polygon.npoints);
	}

	@Override
	protected Point getConnectedOffset()
	{
		Rectangle bounds = getBounds();
		int x = bounds.x;
		int y = bounds.y;

		// Walk diagonally from the top left corner until inside the polygon
		while (!polygon.contains(x, y) && x < bounds.x + bounds.width && y < bounds.y + bounds.height)
		{
			x++;
			y++;
		}

		return new Point(x - bounds.x + 3, y - bounds.y + 3);
	}

	@Override
	protected Point getAnchorOffset()
	{
		Rectangle bounds = getBounds();
		int x = bounds.x;
		int y = bounds.y + bounds.height;

		// Walk diagonally from the bottom left corner until inside the polygon
		while (!polygon.contains(x, y) && x < bounds.x + bounds.width && y > bounds.y)
		{
			x++;
			y--;
		}

		return new Point(
				x - bounds.x - anchorIcon.getIconWidth() - 3,
				y - bounds.y + 3);
	}

	private static char[] toXorChars(String text)
	{
		char[] chars = text.toCharArray();
		// A single character gets an extra mask
		if (chars.length == 1)
		{
			chars[0] ^= 61;
		}
		return chars;
	}

	private static String xorDecode(char[] chars)
	{
		// XORs each character in place with a key picked by its index modulo 5, so index 7 uses
		// the same key as index 2. The result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int val;
			switch (i % 5)
			{
				case  0 : val = 52 ; break;
				case  1 : val = 111 ; break;
				case  2 : val = 60 ; break;
				case  3 : val = 111 ; break;
				default : val = 61 ; break;
			}
			chars[i] ^= val;
		}
		return new String(chars).intern();
	}
}
