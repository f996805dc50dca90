package com.lorrodor.shasta.selection;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Reported by a shape-drawing tool to its listener: the kind of step, the
 * pointer position, the bounds dragged out so far, and the result (the
 * finished bounds) when the shape is complete.
 */
public class ShapeEvent extends EventObject {

	private ShapeEventType type;
	private Point point;
	private Rectangle bounds;
	private Object data;

	public ShapeEvent(Object source) {
		super(source);
	}

	public ShapeEventType getType() {
		return type;
	}

	public void setType(ShapeEventType type) {
		this.type = type;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
