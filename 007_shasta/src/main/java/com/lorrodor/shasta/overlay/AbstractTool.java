/*
 * Base class for overlay tools that attach to a Swing component. Subclasses implement attach,
 * detach and getComponent, and inherit helpers that find the Page owning the current selection,
 * hit-test Nodes, collect the Nodes inside a rectangle, and convert geometry between zoomed and
 * unscaled coordinates. Every conversion goes through getZoom, which uses the ZoomManager factor
 * only when ZoomManager is bound to this tool's own component, and 1.0 otherwise. The static
 * abortRequested flag is read by the tree walks here, and by other classes in the package, to cut
 * their loops short.
 */
package com.lorrodor.shasta.overlay;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JComponent;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.GroupElement;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public abstract class AbstractTool {

	/**
	 * Shared by every tool. Each walk copies it into a local once on entry, so a change made
	 * during a walk is seen only by recursive calls that start afterwards.
	 */
	public static boolean abortRequested = false;
	
	public abstract void attach(JComponent component);
	public abstract void detach();

	protected abstract JComponent getComponent();

	/**
	 * Returns the Page that is an ancestor of the first selected item. Only that first item is
	 * looked at, and the result is null when the selection is empty or its first item is not a
	 * Node.
	 */
	protected Page getCurrentRoot() {
		Page pageView = null;
		LinkedList list = com.lorrodor.shasta.app.SelectionManager.getInstance().getItems();
		if (list.size() > 0) {
			Object selected = list.getFirst();
			if (selected != null && selected instanceof Node) {
				pageView = (Page) ((Node) selected).findAncestor(Page.class);
			}
		}
		return pageView;
	}

	/**
	 * Searches depth-first from the last child to the first, so a later child wins over an earlier
	 * one it overlaps: with children [A, B] both under the point, B is returned. A hit from a
	 * child's subtree is returned only if it is selectable, unlocked, visible and not a
	 * GroupElement; otherwise the next child is tried.
	 */
	protected Node hitTest(final Node parent, final Point point) {
		boolean abortRequested = com.lorrodor.shasta.overlay.AbstractTool.abortRequested;

		Node hit = null;

		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			Node item = parent.getChildAt(i);

			hit = hitTest(item, point);
			// On abort, the subtree's result is returned as it is, even if it fails the checks
			// below.
			if (abortRequested) return hit;

			if (hit != null && hit.isSelectable() && !hit.isLocked() && hit.isVisible()) {
				if (!(hit instanceof GroupElement)) {
					return hit;
				}
			}

			if (abortRequested) break;
		}

		// If no child qualifies, parent itself is returned when its unscaled bounds contain the
		// point, with no check of its flags; otherwise the result is null.
		Rectangle itemBounds = getBoundsOf(parent);
		if (itemBounds.contains(point)) {
			return parent;
		}

		return null;
	}

	/**
	 * Adds to collection every descendant of node, but not node itself, that is selectable,
	 * visible, unlocked and whose unscaled bounds lie wholly inside rect. Recursion enters every
	 * child whether or not that child was added, so a parent and its children can both end up in
	 * the collection.
	 */
	protected void collectInside(final Node node, final Rectangle rect, final LinkedList collection) {
		boolean abortRequested = com.lorrodor.shasta.overlay.AbstractTool.abortRequested;

		for (Node item : node.getChildren()) {

			if (item.isSelectable() && item.isVisible() && !item.isLocked()) {
				Rectangle itemBounds = getBoundsOf(item);
				if (rect.contains(itemBounds)) {
					collection.add(item);
				}
			}

			collectInside(item, rect, collection);
			
			if (abortRequested) break;
		}

	}

	/**
	 * A square test, not a circle: with threshold 3, (0,0) and (2,2) pass, while (0,0) and (3,0)
	 * fail because the comparison is strict.
	 */
	protected boolean isWithin(Point point1, Point point2, int threshold) {
		int dx = Math.abs(point1.x - point2.x);
		int dy = Math.abs(point1.y - point2.y);
		return dx < threshold && dy < threshold;
	}

	/**
	 * <code>Node</code> visible bounds, unscaled by the current zoom factor
	 */
	protected Rectangle getBoundsOf(Node item) {
		return GeometryUtils.unscaleToRectangle(item.getTranslatedBounds(), getZoom());
	}

	/**
	 * A tool bound to a different component than ZoomManager's, or a null ZoomManager component,
	 * works at a factor of 1.0.
	 */
	public float getZoom() {
		float zoom = 1.0f;

		JComponent component = com.lorrodor.shasta.editor.ZoomManager.getInstance().getComponent();
		if (component != null) {
			if (component == getComponent()) {
				zoom = com.lorrodor.shasta.editor.ZoomManager.getInstance().getZoomFactor();
			}
		}

		return zoom;
	}

	/**
	 * Each helper below passes its argument and the current zoom to the matching GeometryUtils
	 * method.
	 */
	public Point scalePoint(Point point) {
		return GeometryUtils.scalePoint(point, getZoom());
	}
	public Point unscalePoint(Point point) {
		return GeometryUtils.unscalePoint(point, getZoom());
	}

	public Dimension scaleDimension(Dimension size) {
		return GeometryUtils.scaleDimension(size, getZoom());
	}
	public Dimension unscaleDimension(Dimension size) {
		return GeometryUtils.unscaleDimension(size, getZoom());
	}

	public Rectangle scaleRectangle(Rectangle rect) {
		return GeometryUtils.scaleRectangle(rect, getZoom());
	}
	public Rectangle unscaleRectangle(Rectangle rect) {
		return GeometryUtils.unscaleRectangle(rect, getZoom());
	}

	public Rectangle2D scaleRectangleToFloat(Rectangle rect) {
		return GeometryUtils.scaleRectangleTo2D(rect, getZoom());
	}

	/**
	 * Despite its name, this delegates to unscaleToRectangle, turning a zoomed Rectangle2D into an
	 * unscaled integer Rectangle.
	 */
	public Rectangle scaleRectangle2D(Rectangle2D rect2D) {
		return GeometryUtils.unscaleToRectangle(rect2D, getZoom());
	}

	public Polygon scalePolygon(Polygon polygon) {
		return GeometryUtils.scalePolygon(polygon, getZoom());
	}
	public Polygon unscalePolygon(Polygon polygon) {
		return GeometryUtils.unscalePolygon(polygon, getZoom());
	}

}
