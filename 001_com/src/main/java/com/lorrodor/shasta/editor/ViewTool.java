package com.lorrodor.shasta.editor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JComponent;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.CompositeView;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

/**
 * A tool the user can use to edit model items on a view canvas.
 *
 */
public abstract class ViewTool extends com.lorrodor.shasta.overlay.AbstractTool {
	
	public static boolean skipLoops = false;
	
	/**
	 * Initializes the tool, preparing for user interaction. Typically entails
	 * adding tool-specific components to the document and attaching any needed
	 * listeners to specified parent component.
	 * 
	 * @param parent
	 *            A JComponent that will host the tool's visual elements.
	 */
	public abstract void attach(JComponent parent);
	
	/**
	 * Terminates the tool, removing inserted components, listeners and possibly
	 * resetting selection.
	 */
	public abstract void detach();

	/**
	 * Returns the parent component within which this kit operates.
	 * 
	 * @return The hosting JComponent instantiated when attach was invoked.
	 */
	protected abstract JComponent getComponent();
	
	protected Page getSelectedShape() {
		
		LinkedList<Object> selected = SelectionModel.getInstance().getSelectionList();
		if (selected.size() > 0) {
			Object selectedItem = selected.getFirst();
			if ((selectedItem != null) && (selectedItem instanceof Node)) {
				return (Page)((Node)selectedItem).findAncestor(Page.class);
			}
		}
		return null;
	}
	
	protected Node findItemAt(Node item, Point point) {
		boolean skipLoops = ViewTool.skipLoops;
		for (int index = item.getChildCount() - 1; index >= 0; index--) { 
			Node child = item.getChildAt(index);
			boolean v = child.isVisible();
			if (skipLoops) {
				return (v)? item : null;
			}
			else if (v) {
				Node topHit = this.findItemAt(child, point);
				if ((topHit != null) && 
					topHit.isSelectable() &&
					!topHit.isLocked() &&
					topHit.isVisible()) {
					
					if (!(topHit instanceof CompositeView)) {
						return topHit;
					}
				}
			}
			if (skipLoops) {
				break;
			}
		}
		//  If no children are hit in recursive descent, check item's own bounds
		return (this.boundsOf(item).contains(point))? item : null;
	}
	
	/**
	 * Adds all items within the specified area on the active page to the selected
	 * collection.
	 * 
	 * @param item The container whose direct and indirect children are
	 * to be inspected for containment within the specified screen area
	 * @param area A Rectangle specifying a selection area on the canvas.
	 * @param items The collection of selected items, to be populated with
	 * items contained in the given rectangle.
	 */
	protected void collectItemsIn(Node item, Rectangle area, LinkedList<Object> items) {
		boolean skipLoops = ViewTool.skipLoops;
		for (Node child : item.getChildren()) {
			if (child.isSelectable() && 
					child.isVisible() && 
					!child.isLocked() &&
					area.contains(this.boundsOf(child))) {
				
				items.add(child);
			}
			if (child.isVisible()) {
			    this.collectItemsIn(child, area, items);
			}
			if (skipLoops) {
				break;
			}
		}
	}
	
	/**
	 * Tests for proximity between specified points.
	 * 
	 * @param p1 First point to compare.
	 * @param p2 Second point to compare.
	 * @param epsilon Distance on each axis below which the points count as close.
	 * 
	 * @return true if the points are close enough, false otherwise.
	 */
	protected boolean isWithin(Point p1, Point p2, int epsilon) {
		
		int h = Math.abs(p1.x - p2.x);
		int k = Math.abs(p1.y - p2.y);
		return (h < epsilon) && (k < epsilon);
    }

	/**
	 * Scales a node's bounding rectangle to the current zoom factor
	 * and returns the result.
	 * 
	 * @param item A node.
	 * 
	 * @return The node's bounding rectangle.
	 */
	protected Rectangle boundsOf(Node item) {
		
		return GeometryUtils.unscaleToRectangle(item.getTranslatedBounds(), this.currentZoom());
	}

	/**
	 * Returns the current zoom factor used on the component this
	 * tool applies to.
	 * 
	 * @return A zoom factor as specified by ZoomManager.
	 */
	public float currentZoom() {
		JComponent c = ZoomManager.getInstance().getComponent();
		float zoom = 1f;
		if ((c != null) && (c == this.getComponent())) {
			zoom = ZoomManager.getInstance().getZoomFactor();
		}
		return zoom;
	}

	/**
	 * Scales the specified point from model coordinates to view coordinates,
	 * adjusting for magnification at the current zoom level.
	 * 
	 * @param modelPoint A screen or model point.
	 * 
	 * @return If model coordinates were specified, a point in
	 * screen coordinates.
	 */
	public Point toViewPoint(Point modelPoint) {
		
		return GeometryUtils.scalePoint(modelPoint, this.currentZoom());
	}
	
	/**
	 * Scales the specified point from view coordinates to model coordinates,
	 * adjusting for magnification at the current zoom level.
	 * 
	 * @param viewPoint A screen point.
	 * 
	 * @return If screen coordinates were specified, a point in
	 * model coordinates.
	 */
	public Point toModelPoint(Point viewPoint) {
		
		return GeometryUtils.unscalePoint(viewPoint, this.currentZoom());
	}

	/**
	 * Scales a model size to screen size, applying the current zoom factor.
	 * 
	 * @param size
	 *            A model size.
	 * 
	 * @return A dimension expanded by the current zoom factor.
	 */
	public Dimension scaleDimension(Dimension size) {
		
		return GeometryUtils.scaleDimension(size, this.currentZoom());
	}

	/**
	 * Scales a view size to model size, adjusting for magnification at the
	 * current zoom level.
	 * 
	 * @param size
	 * 
	 * @return The resulting dimension.
	 */
	public Dimension unscaleDimension(Dimension size) {
		
		return GeometryUtils.unscaleDimension(size, this.currentZoom());
	}

	/**
	 * Scales a rectangle in model coordinates into a screen rectangle.
	 * 
	 * @param rect A rectangle in model coordinates.
	 * 
	 * @return A screen rectangle.
	 */
	public Rectangle scaleRectangle(Rectangle rect) {

		return GeometryUtils.scaleRectangle(rect, this.currentZoom());
	}

	/**
	 * Scales a rectangle in view coordinates into a model rectangle, adjusting
	 * for magnification at the current zoom level.
	 * 
	 * @param rect
	 *            A screen rectangle.
	 * 
	 * @return A model rectangle.
	 */
	public Rectangle unscaleRectangle(Rectangle rect) {
		
		return GeometryUtils.unscaleRectangle(rect, this.currentZoom());
	}

	/**
	 * Returns the specified bounding rectangle, scaled to the current zoom.
	 * 
	 * @param bounds A model bounding.
	 * 
	 * @return A rectangle in view coordinates.
	 */
	public Rectangle2D scaleToRectangle2D(Rectangle bounds) {
		
		return GeometryUtils.scaleRectangleTo2D(bounds, this.currentZoom());
	}
	
	/**
	 * Returns the specified bounding rectangle, scaled and realized as an
	 * integral-valued rectangle at the current zoom.
	 * 
	 * @param bounds A model bounding.
	 * 
	 * @return A valid rectangle in view coordinates.
	 */
	public Rectangle toScreenRectangle(Rectangle2D bounds) {
		
		return GeometryUtils.unscaleToRectangle(bounds, this.currentZoom());
	}

	/**
	 * Returns the specified polygon, scaled to accommodate the current zoom
	 * level.
	 * 
	 * @param polygon A polygon specified in model coordinates.
	 * 
	 * @return A scaled polygon.
	 */
	public Polygon scalePolygon(Polygon polygon) {
		
		return GeometryUtils.scalePolygon(polygon, this.currentZoom());
	}

	/**
	 * Removes a zoom factor from a scaled polygon and returns the result.
	 * 
	 * @param polygon A screen shape.
	 * 
	 * @return The corresponding model shape.
	 */
	public Polygon unscalePolygon(Polygon polygon) {
		
		return GeometryUtils.unscalePolygon(polygon, this.currentZoom());
	}
}
