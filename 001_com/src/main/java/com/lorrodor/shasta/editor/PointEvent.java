/*
 * Event carrying one Point beside its source, fixed at construction and exposed read-only.
 */
package com.lorrodor.shasta.editor;

import java.awt.Point;
import java.util.EventObject;

public final class PointEvent extends EventObject {

	private Point point;

	public PointEvent(Object source, Point point) {
		super(source);
		this.point = point;
	}

	public Point getPoint() {
		return this.point;
	}
}
