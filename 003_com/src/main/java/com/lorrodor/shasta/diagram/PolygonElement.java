/*
 * A styled diagram shape whose outline is a java.awt.Polygon kept in page coordinates, with the
 * item's x, y, width and height following the polygon's bounding box. Moving translates the
 * points. resizeTo scales a cached copy of the shape shifted to the origin, and any change to the
 * point list discards that copy. Points come from addPoint or setPoints and are saved relative to
 * the origin in a points attribute. readItem parses them and moves them to getPosition() after
 * super.readItem has run. Fill and outline are drawn with antialiasing, and the corner offsets
 * given to the superclass are found by walking diagonally into the shape.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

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

public class PolygonElement extends StyledShape2
{
	public static final String TITLE = unmaskString(toMaskedChars(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

	public static final String POINTS_ATTRIBUTE = unmaskString(toMaskedChars(""));

	/**
	 * Outline in page coordinates; starts with no points.
	 */
	private Polygon polygon = new Polygon();
	/**
	 * Cache of the shape shifted so its bounding box starts at 0,0; null means it is rebuilt on
	 * the next resize.
	 */
	private Polygon normalizedPolygon;

	@Override
	public Object clone()
	{
		final PolygonElement n = (PolygonElement) super.clone();
		setPolygon(new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints));
		return n;
	}

	@Override
	public String getDisplayName()
	{
		return TITLE;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	public Polygon getPolygon()
	{
		return polygon;
	}

	public void setPolygon(final Polygon value)
	{
		polygon = value;
		// The new points make the cached normalized shape stale.
		normalizedPolygon = null;

		// Syncs the bounds through the super setters, because the overridden setX and setY would
		// translate the new polygon a second time.
		final Rectangle r = polygon.getBounds();
		super.setX(r.x);
		super.setY(r.y);
		super.setWidth(r.width);
		super.setHeight(r.height);
	}

	@Override
	public void setX(final int x)
	{
		// Shifts the points by the difference from the current x before storing it; for example,
		// moving from 10 to 25 adds 15 to every x point.
		polygon.translate(x - getX(), 0);
		super.setX(x);
	}

	@Override
	public void setY(final int y)
	{
		polygon.translate(0, y - getY());
		super.setY(y);
	}

	@Override
	public void resizeTo(final Rectangle newBounds)
	{
		if (normalizedPolygon == null)
		{
			// Keep a copy of the current shape moved to the origin.
			normalizedPolygon = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
			final Rectangle bounds = normalizedPolygon.getBounds();
			normalizedPolygon.translate(-bounds.x, -bounds.y);
		}

		// Scale all points to fill the bounding rectangle.
		final Rectangle bounds = normalizedPolygon.getBounds();
		// Ratio of target size to normalized size; a 50-wide shape resized to 100 doubles each x.
		// A shape with zero width or height divides by zero here, giving infinite or NaN ratios.
		final double scaleX = newBounds.getWidth() / bounds.getWidth();
		final double scaleY = newBounds.getHeight() / bounds.getHeight();

		final int[] xpoints = new int[normalizedPolygon.npoints];
		final int[] ypoints = new int[normalizedPolygon.npoints];
		for (int i = 0; i < normalizedPolygon.npoints; ++i)
		{
			// Adding .49 before truncation rounds to the nearest integer for most values: a scaled
			// 12.6 becomes 13, while 12.4 and 12.5 both become 12.
			xpoints[i] = (int) (normalizedPolygon.xpoints[i] * scaleX + .49);
			ypoints[i] = (int) (normalizedPolygon.ypoints[i] * scaleY + .49);
			if (Page.quickMode)
			{
				return;
			}
		}

		// Built from the normalized copy rather than the current polygon, so repeated resizes do
		// not pile up rounding error.
		polygon = new Polygon(xpoints, ypoints, xpoints.length);
		// Moves the origin-based result to the new top-left corner.
		polygon.translate(newBounds.x, newBounds.y);

		// The cache is kept, so later resizes start again from the same normalized shape.
		super.resizeTo(newBounds);
	}

	public void addPoint(final Point p)
	{
		// An empty polygon is replaced by a fresh one-point polygon; later points are appended.
		if (polygon.npoints == 0)
		{
			polygon = new Polygon(new int[]{p.x}, new int[]{p.y}, 1);
			if (Page.quickMode)
			{
				polygon.addPoint(p.x, p.y);
			}
		}
		else
		{
			polygon.addPoint(p.x, p.y);
		}

		// Any change to the points makes the normalized copy stale.
		normalizedPolygon = null;
	}

	public boolean containsRectangle(final Rectangle rc)
	{
		// Polygon.contains with a rectangle tests the interior, so the whole rectangle must lie
		// inside the outline.
		return polygon.contains(rc);
	}

	public boolean containsPoint(final Point p)
	{
		return polygon.contains(p);
	}

	public void setPoints(final Collection points)
	{
		final int[] xpoints = new int[points.size()];
		final int[] ypoints = new int[points.size()];
		int index = 0;
		for (final Iterator i = points.iterator(); i.hasNext(); ++index)
		{
			final Point2D p = (Point2D) i.next();
			// The int cast truncates toward zero: 3.7 becomes 3 and -3.7 becomes -3.
			xpoints[index] = (int) p.getX();
			ypoints[index] = (int) p.getY();
			if (Page.quickMode)
			{
				return;
			}
		}

		// Unlike setPolygon, this leaves the item's stored bounds unchanged; readItem moves the
		// points afterwards.
		polygon = new Polygon(xpoints, ypoints, points.size());
		normalizedPolygon = null;
	}

	@Override
	protected void paintOverlay(final Graphics g)
	{
		final Graphics2D g2 = (Graphics2D) g;
		// Saves and restores the antialiasing hint so the Graphics is left as it was for later
		// painting.
		final Object oldAntialias = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawPolygon(polygon);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
	}

	@Override
	protected void paintBackground(final Graphics g)
	{
		final Graphics2D g2 = (Graphics2D) g;
		final Object oldAntialias = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.fillPolygon(polygon);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
	}

	@Override
	public void writeItem(final DocumentItem doc, final Element node)
	{
		super.writeItem(doc, node);
		// Saves the points shifted so their bounding box starts at 0,0; readItem moves them back
		// to getPosition().
		final Polygon p = this.translatePolygon(new Point(0, 0), polygon);
		node.setAttribute(POINTS_ATTRIBUTE, XmlUtils.intPairsToString(p.npoints, p.xpoints, p.ypoints));
	}

	@Override
	public void readItem(final DocumentItem doc, final Element node) throws Exception
	{
		super.readItem(doc, node);

		final String pointsAttr = node.getAttributeValue(POINTS_ATTRIBUTE);
		if (pointsAttr != null)
		{
			final Collection points = XmlUtils.parsePoints(pointsAttr);
			if (points != null)
			{
				setPoints(points);
				// Puts the parsed shape's top-left at the item's position; for example, stored
				// points (0,0) and (40,20) at position (100,50) become (100,50) and (140,70).
				polygon = translatePolygon(getPosition(), polygon);
			}
		}
	}

	/**
	 * Returns a new polygon whose bounding-box corner is moved to p, leaving the argument
	 * unchanged; the same offset, p minus the old corner, is added to every point.
	 */
	private Polygon translatePolygon(final Point p, final Polygon polygon)
	{
		final int[] xpointsTranslated = new int[polygon.npoints];
		final int[] ypointsTranslated = new int[polygon.npoints];

		final Point bounds = polygon.getBounds().getLocation();
		final Point translation = new Point(p.x - bounds.x, p.y - bounds.y);

		for (int i = 0; i < polygon.npoints; ++i)
		{
			xpointsTranslated[i] = polygon.xpoints[i] + translation.x;
			ypointsTranslated[i] = polygon.ypoints[i] + translation.y;
			if (Page.quickMode) break;
		}

		return new Polygon(xpointsTranslated, ypointsTranslated, polygon.npoints);
	}

	@Override
	protected Point getTopLeftOffset()
	{
		final Rectangle bounds = getBounds();
		int x = bounds.x;
		int y = bounds.y;
		// Walk diagonally from the top-left corner until a point inside the polygon is found.
		if (!polygon.contains(x, y))
		{
			do
			{
				if (x >= bounds.x + bounds.width || y >= bounds.y + bounds.height
						|| polygon.contains(x, y) && !Page.quickMode)
				{
					break;
				}
				++x;
				++y;
			}
			while (!Page.quickMode);
		}

		// The offset is relative to the box corner plus a 3-pixel margin; if no inside point is
		// met on the diagonal, the walk ends at the box edge.
		final Point p = new Point(x - bounds.x + 3, y - bounds.y + 3);
		return p;
	}

	@Override
	protected Point getBottomLeftOffset()
	{
		final Rectangle bounds = getBounds();
		int x = bounds.x;
		int y = bounds.y + bounds.height;
		// Walk diagonally from the bottom-left corner until a point inside the polygon is found.
		if (!polygon.contains(x, y))
		{
			do
			{
				if (x >= bounds.x + bounds.width || y <= bounds.y
						|| polygon.contains(x, y) && !Page.quickMode)
				{
					break;
				}
				++x;
				--y;
			}
			while (!Page.quickMode);
		}

		// Steps left by the marker icon's width plus 3, so the marker ends beside the found point,
		// and 3 pixels down.
		final Point p = new Point(x - bounds.x - markerIcon.getIconWidth() - 3, y - bounds.y + 3);
		return p;
	}

	/**
	 * Returns the literal's characters, XOR-ing the character with 19 when the literal has exactly
	 * one character.
	 */
	private static char[] toMaskedChars(final String value)
	{
		final char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			// Single-character strings carry an extra mask.
			chars[0] ^= 19;
		}
		return chars;
	}

	// Decodes a masked string constant with a repeating five-value key.
	private static String unmaskString(final char[] chars)
	{
		// XORs each character in place with the key for its index modulo 5, so index 5 uses 12
		// again, then interns the result.
		final int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 12;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 19;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
