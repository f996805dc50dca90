package com.lorrodor.shasta.selection;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;

import javax.swing.JComponent;

import com.lorrodor.shasta.diagram.GroupComponent;
import com.lorrodor.shasta.diagram.Node;

/**
 * Base of the editing tools the {@link ToolManager} switches between: a tool
 * is attached to the canvas while it is the current tool.
 */
public abstract class BaseTool {

	public abstract void attach(JComponent canvas);

	public abstract void detach();

	/**
	 * Tells whether two points lie within the given distance on both axes.
	 */
	protected boolean isNear(Point first, Point second, int distance) {
		int dx = Math.abs(first.x - second.x);
		int dy = Math.abs(first.y - second.y);
		return dx < distance && dy < distance;
	}

	/**
	 * The topmost visible, selectable and unlocked node under the point, found
	 * by descending into the children last-painted first; a group itself is
	 * not picked when one of its children is not hit (after 001
	 * editor.ViewTool; bounds as the tools of this package read them, see
	 * SelectTool.selectionBounds).
	 */
	protected Node findItemAt(Node item, Point point) {
		for (int index = item.getChildCount() - 1; index >= 0; index--) {
			Node child = item.getChild(index);
			if (child.isVisible()) {
				Node topHit = findItemAt(child, point);
				if ((topHit != null) && topHit.isSelectable()
						&& !topHit.isLocked() && topHit.isVisible()
						&& !(topHit instanceof GroupComponent)) {
					return topHit;
				}
			}
		}
		return item.getBounds().contains(point) ? item : null;
	}

	/**
	 * Adds the visible, selectable and unlocked nodes below the given one
	 * that lie inside the area.
	 */
	protected void collectItemsIn(Node item, Rectangle area, LinkedList items) {
		for (Node child : item.getChildren()) {
			if (child.isSelectable() && child.isVisible() && !child.isLocked()
					&& area.contains(child.getBounds())) {
				items.add(child);
			}
			if (child.isVisible()) {
				collectItemsIn(child, area, items);
			}
		}
	}

}
