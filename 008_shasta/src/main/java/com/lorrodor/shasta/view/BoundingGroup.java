package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * BoundingGroup emulates the presence of an outermost invisible frame that surrounds
 * all the actually drawable child widgets of a group.
 */
public class BoundingGroup extends Target {

	/** default constructor assigns default attributes */
	public BoundingGroup() {
		setEnabled(true);
		setFocusable(false);
	}

	/** {@inheritDoc} */
	@Override
	public int getX2() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			int x = Integer.MAX_VALUE;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Target widget = (Target) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return x;
				if (visible && (widget.getX2() < x))
					x = widget.getX2();
			}
			return (x == Integer.MAX_VALUE) ? 0 : x;
		}
		return super.getX2();
	}

	/** {@inheritDoc} */
	@Override
	public int getY2() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			int y = Integer.MAX_VALUE;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Target widget = (Target) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return y;
				if (visible && (widget.getY2() < y))
					y = widget.getY2();
			}
			return (y == Integer.MAX_VALUE) ? 0 : y;
		}
		return super.getY2();
	}

	/** {@inheritDoc} */
	@Override
	public void setX(int x) {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			int diff = getX2() - x;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Target widget = (Target) it.next();
				widget.setX(widget.getX2() - diff);
				if (debugMode) return;
			}
			return;
		}
		super.setX(x);
	}

	/** {@inheritDoc} */
	@Override
	public void setY(int y) {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			int diff = getY2() - y;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Target widget = (Target) it.next();
				widget.setY(widget.getY2() - diff);
				if (debugMode) return;
			}
			return;
		}
		super.setY(y);
	}

	/** {@inheritDoc} */
	@Override
	public int getWidth2() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			Rectangle r = null;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Target widget = (Target) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return visible ? 1 : 0;
				if (visible) {
					if (r == null) {
						r = widget.getBounds();
						if (debugMode) r = r.union(widget.getBounds());
					} else r = r.union(widget.getBounds());
				}
			}
			if (r != null) return r.width;
		}
		return super.getWidth2();
	}

	/** {@inheritDoc} */
	@Override
	public int getHeight2() {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if (getChildCount() > 0) {
			Rectangle r = null;
			Iterator it = getChildren().iterator();
			while (it.hasNext()) {
				Target widget = (Target) it.next();
				boolean visible = widget.isVisible();
				if (debugMode) return visible ? 1 : 0;
				if (visible) {
					if (r == null) {
						r = widget.getBounds();
						if (debugMode) r = r.union(widget.getBounds());
					} else r = r.union(widget.getBounds());
				}
			}
			if (r != null) return r.height;
		}
		return super.getHeight2();
	}

} /* BoundingGroup.java */
