/*
 * Represents a diagram shape whose outline is an AWT Polygon, and keeps that polygon in step with
 * the position and size held by the ShapeNode superclass. Moves translate the points, setBounds
 * rescales them from a copy moved to the origin, and setPolygon pushes the polygon's bounding box
 * back into the superclass. For XML the points are written relative to their bounding box's
 * top-left corner and moved back to the node's location on reading. The same polygon drives
 * painting, hit tests and the search for connector and link anchor points.
 */
package com.lorrodor.shasta.view;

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

public final class PolygonFigure extends ShapeNode {
	/**
	 * Returns the characters of the argument; only when it holds exactly one character is that
	 * character XORed with 't', so longer strings pass through unchanged.
	 */
	private static char[] decodeString(String obfuscatedString) {
		char[] chars = obfuscatedString.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(((int)chars[0]) ^ 't');
		}
		return chars;
	}

/**
 * XORs each character in place with a key chosen by its index modulo 5, cycling through 'd', 'W',
 * 'N', ':' and 't', then returns the interned result; the array passed in is modified.
 */
private static String decodeChars(char[] obfuscatedChars) {
	for (int i = 0, size = obfuscatedChars.length; i < size; i++) {
		switch (i%5) {
			case 0:
				obfuscatedChars[i] = (char)(((int)obfuscatedChars[i]) ^ 'd');
				break;
			case 1:
				obfuscatedChars[i] = (char)(((int)obfuscatedChars[i]) ^ 'W');
				break;
			case 2:
				obfuscatedChars[i] = (char)(((int)obfuscatedChars[i]) ^ 'N');
				break;
			case 3:
				obfuscatedChars[i] = (char)(((int)obfuscatedChars[i]) ^ ':');
				break;
			case 4:
				obfuscatedChars[i] = (char)(((int)obfuscatedChars[i]) ^ 't');
				break;
	}
}
return new String(obfuscatedChars).intern();
}
	
	/**
	 * Built once when the class loads, as is the resource-bundle display name below.
	 */
	public static final String typeName = decodeChars(decodeString
			(""));
	
	public static final String description = QResourceManager.getInstance()
			.getString(decodeChars(decodeString
					("")));

	public Object clone() {
		PolygonFigure retValue = (PolygonFigure)super.clone();
		setPolygon(new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints));
		return retValue;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDefaultName() {
		return description;
	}

	/**
	 * polygon holds absolute coordinates; cachedPolygon is a copy shifted so its bounding box
	 * starts at (0, 0), built lazily by setBounds and cleared whenever the points are replaced.
	 */
	private Polygon polygon = new Polygon();
	private Polygon cachedPolygon;

	public Polygon getPolygon() {
		return polygon;
	}

	/**
	 * The superclass setters are called directly because the overridden setPosX and setPosY would
	 * translate the new polygon a second time.
	 */
	public void setPolygon(Polygon value) {
		polygon = value;
		cachedPolygon = null;
		Rectangle rect = polygon.getBounds();
		super.setPosX(rect.x);
		super.setPosY(rect.y);
		super.setWidth(rect.width);
		super.setHeight(rect.height);
	}

	/**
	 * The delta must be taken before super.setPosX stores x, while getPosX still returns the old
	 * position; moving from 10 to 25 shifts every point by 15.
	 */
	public void setPosX(int x) {
		polygon.translate(x - getPosX(), 0);
		super.setPosX(x);
	}

	public void setPosY(int y) {
		polygon.translate(0, y - getPosY());
		super.setPosY(y);
	}

	/**
	 * Each resize scales the origin-based cached shape rather than the current points, so repeated
	 * resizes do not build up rounding loss. Example: cached bounds 10x20 and target (5, 5, 30,
	 * 10) give scales 3 and 0.5, so point (10, 20) becomes (30, 10) and then (35, 15).
	 */
	public void setBounds(Rectangle rectangle) {
		if (cachedPolygon == null) {
			cachedPolygon = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
			Rectangle cachedRect = cachedPolygon.getBounds();
			cachedPolygon.translate(-cachedRect.x, -cachedRect.y);
		}
		Rectangle cachedRect = cachedPolygon.getBounds(); //should be (0, 0, width, height)
		double wScale = rectangle.getWidth() / cachedRect.getWidth();
		double hScale = rectangle.getHeight() / cachedRect.getHeight();
		int[] xpoints = new int[cachedPolygon.npoints];
		int[] ypoints = new int[cachedPolygon.npoints];
		for (int i=0; i<cachedPolygon.npoints; ++i) {
			// The +0.49 ensures over or under estimates translate with
			// .49 hundredths from snapping to 1 full pixel
			xpoints[i] = (int)(cachedPolygon.xpoints[i] * wScale + 0.49);
			ypoints[i] = (int)(cachedPolygon.ypoints[i] * hScale + 0.49);

			// If Node.stopFlag is set, the method returns before replacing the polygon or calling
			// super.setBounds, leaving the old shape in place.
			if( com.lorrodor.shasta.view.Node.stopFlag )
				return;
		}
		polygon = new Polygon(xpoints, ypoints, xpoints.length);

		polygon.translate(rectangle.x, rectangle.y);

		super.setBounds(rectangle);
	}

	/**
	 * Unlike setPolygon, this does not update the superclass bounds; it only clears the cache so
	 * the next setBounds rescales the extended outline.
	 */
	public void addPoint(Point point) {
		if (polygon.npoints == 0) {
		polygon = new Polygon(new int[]{point.x}, new int[]{point.y}, 1);

		if( com.lorrodor.shasta.view.Node.stopFlag )
			polygon.addPoint(point.x, point.y);
		}
		else
		polygon.addPoint(point.x, point.y);

		cachedPolygon = null;
	}

	protected void paintOverlay(Graphics graphics) {
		Graphics2D g2d = (Graphics2D)graphics;
		// The previous antialiasing hint is saved and restored so turning it on for this outline
		// does not change later drawing on the same Graphics.
		Object aliasingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawPolygon(polygon);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasingHint);
	}

	/**
	 * Fills the same polygon with the same save-and-restore of the antialiasing hint.
	 */
	protected void paintBackground(Graphics graphics) {
		Graphics2D g2d = (Graphics2D)graphics;
		Object aliasingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.fillPolygon(polygon);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasingHint);
	}

	public static final String pointsAttrName = decodeChars(decodeString
			(""));

	/**
	 * Points are stored relative to the polygon's own bounding-box corner, so the saved outline
	 * does not depend on where the node sits.
	 */
	public void writeItem(DocumentItem node, Element element) {
		super.writeItem(node, element);
		Polygon offsettedPolygon = offsetPolygon(new Point(0, 0), polygon);
		element.setAttribute(pointsAttrName, XmlUtils.intPairsToString(offsettedPolygon.npoints, offsettedPolygon.xpoints, offsettedPolygon.ypoints));
	}

	/**
	 * After the superclass restores the node's location, the relative points are moved so their
	 * bounding box starts at getLocation(); a missing attribute or a null parse result leaves the
	 * polygon unchanged.
	 */
	public void readItem(DocumentItem node, Element element) throws Exception {
		super.readItem(node, element);
		String polygonAttrValue = element.getAttributeValue(pointsAttrName);
		if (polygonAttrValue != null) {
			Collection points = XmlUtils.parsePoints(polygonAttrValue);
			if (points != null) {
				setPoints(points);
				polygon = offsetPolygon(getLocation(), polygon);
			}
		}
	}

	/**
	 * Coordinates are cast to int, dropping fractions toward zero, and the superclass bounds are
	 * not updated here. If Node.stopFlag is set mid-loop the method returns without replacing the
	 * polygon.
	 */
	public void setPoints(Collection<?> points) {
		int[] xs = new int[points.size()];
		int[] ys = new int[points.size()];
		int i = 0;
		for (Iterator iterator = points.iterator(); iterator.hasNext();) {
			Point2D point = (Point2D)iterator.next();
			xs[i] = (int)point.getX();
			ys[i] = (int)point.getY();
			i++;

			if( com.lorrodor.shasta.view.Node.stopFlag )
				return;
		}
		polygon = new Polygon(xs, ys, points.size());
		cachedPolygon = null;
	}

	/**
	 * Returns a new polygon shifted so its bounding-box top-left lands at offset. Example: bounds
	 * at (40, 30) with offset (0, 0) subtract 40 and 30 from every point. If Node.stopFlag breaks
	 * the loop, the remaining points stay at (0, 0).
	 */
	private Polygon offsetPolygon(Point offset, Polygon source) {
		int[] xs = new int[source.npoints];
		int[] ys = new int[source.npoints];
		Rectangle r = source.getBounds();
		Point sOffset = r.getLocation();
		offset = new Point(offset.x - sOffset.x, offset.y - sOffset.y);

		for (int i = 0; i < source.npoints; i++) {
		xs[i] = source.xpoints[i] + offset.x;
		ys[i] = source.ypoints[i] + offset.y;

			if( com.lorrodor.shasta.view.Node.stopFlag )
				break;
		}
		Polygon retpoly = new Polygon(xs, ys, source.npoints);

		return retpoly;
	}

	/**
	 * Walks the diagonal from the bounds' top-left corner until a point lies inside the polygon,
	 * then returns it relative to the bounds plus 3 pixels; a first inside point at offset 5 gives
	 * (8, 8). With no hit the walk stops at the bounds' edge.
	 */
	protected Point createConnectorPoint() {
		Rectangle rect = getBounds();

		//Start the search at the upper left hand corner.
		int xToTest = rect.x;
		int yToTest = rect.y;
		while (xToTest < rect.x + rect.width &&
				yToTest < rect.y + rect.height &&
				!polygon.contains(xToTest, yToTest)) {
			xToTest++;
			yToTest++;

			if( com.lorrodor.shasta.view.Node.stopFlag )
				break;
		}
		return new Point(xToTest - rect.x + 3, yToTest - rect.y + 3);
	}

	/**
	 * Walks up and to the right from the lower-left corner; the x result is shifted left by the
	 * width of DocumentNode.icon and 3 more pixels, so it can be negative.
	 */
	protected Point createLinkPoint() {
		Rectangle linkBounds = getBounds();

		//Start the search at the lower left hand corner.
		int xToTest = linkBounds.x;
		int yToTest = linkBounds.y + linkBounds.height;
		while (xToTest < linkBounds.x + linkBounds.width &&
				yToTest > linkBounds.y &&
				!polygon.contains(xToTest, yToTest)) {
			xToTest++;
			yToTest--;

			if( com.lorrodor.shasta.view.Node.stopFlag )
				break;
		}

		return new Point(xToTest - linkBounds.x - DocumentNode.icon.getIconWidth() - 3, yToTest - linkBounds.y + 3);
	}

	public boolean containsRectangle(Rectangle r) {
		return polygon.contains(r);
	}

	public boolean containsPoint(Point point){
		return polygon.contains(point);
	}


}
