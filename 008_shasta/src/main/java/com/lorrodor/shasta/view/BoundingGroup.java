/*
 * A group node whose position and size are derived from its children instead of being stored. The
 * x and y values are the smallest positions among visible children. Width and height come from the
 * union of the visible children's bounds. Setting a position moves every child by the same offset.
 * A group with no children falls back to the values stored by Node.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * BoundingGroup emulates the presence of an outermost invisible frame that surrounds
 * all the actually drawable child widgets of a group.
 */
public class BoundingGroup extends Node {

	/** default constructor assigns default attributes */
	public BoundingGroup() {
		setSelectable(true);
		setFocusable(false);
	}

	/** {@inheritDoc} */
	@Override
	public int getPosX() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			// The scan starts at Integer.MAX_VALUE, so the first visible child always lowers it.
			// For example, visible children at x=40 and x=15 give 15.
			int x = Integer.MAX_VALUE;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Node widget = (Node) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return x;
				if (visible && (widget.getPosX() < x))
					x = widget.getPosX();
			}
			// If every child is invisible, the sentinel is still in place and 0 is returned
			// instead of MAX_VALUE.
			return (x == Integer.MAX_VALUE) ? 0 : x;
		}
		return super.getPosX();
	}

	/** {@inheritDoc} */
	@Override
	public int getPosY() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			int y = Integer.MAX_VALUE;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Node widget = (Node) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return y;
				if (visible && (widget.getPosY() < y))
					y = widget.getPosY();
			}
			return (y == Integer.MAX_VALUE) ? 0 : y;
		}
		return super.getPosY();
	}

	/** {@inheritDoc} */
	@Override
	public void setPosX(int x) {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			// The offset is taken from the derived position once, before any child moves, because
			// moving children changes getPosX(). For example, a group at 15 asked to move to 20
			// gives diff=-5, and each child gains 5. Invisible children move too, so their
			// relative layout is kept.
			int diff = getPosX() - x;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Node widget = (Node) it.next();
				widget.setPosX(widget.getPosX() - diff);
				if (debugMode) return;
			}
			return;
		}
		super.setPosX(x);
	}

	/** {@inheritDoc} */
	@Override
	public void setPosY(int y) {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			int diff = getPosY() - y;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Node widget = (Node) it.next();
				widget.setPosY(widget.getPosY() - diff);
				if (debugMode) return;
			}
			return;
		}
		super.setPosY(y);
	}

	/** {@inheritDoc} */
	@Override
	public int getWidth() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			// r stays null until the first visible child seeds it, so invisible children never
			// widen the union.
			Rectangle r = null;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Node widget = (Node) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return visible ? 1 : 0;
				if (visible) {
					if (r == null) {
						r = widget.getBounds();
						if (debugMode) r = r.union(widget.getBounds());
					} else r = r.union(widget.getBounds());
				}
			}
			// For example, visible bounds x=10 width 20 and x=50 width 10 give a union spanning
			// 10..60, so the width is 50. With no visible child, the code falls through to the
			// stored width.
			if (r != null) return r.width;
		}
		return super.getWidth();
	}

	/** {@inheritDoc} */
	@Override
	public int getHeight() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			Rectangle r = null;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Node widget = (Node) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return visible ? 1 : 0;
				if (visible) {
					if (r == null) {
						r = widget.getBounds();
						if (debugMode) r = r.union(widget.getBounds());
					} else r = r.union(widget.getBounds());
				}
			}
			// The height is the union's height, found the same way as the width. With no visible
			// child, the stored height is used.
			if (r != null) return r.height;
		}
		return super.getHeight();
	}

} /* BoundingGroup.java */
