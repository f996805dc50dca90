package com.lorrodor.shasta.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Communicates an update to the bounding rectangle of a model item.
 * 
 */
public final class BoundsEvent extends EventObject {

	private HitKind type;

	private Object value;

	private Point point;

	private Rectangle bounds;

	public BoundsEvent(Object source) {
		super(source);
	}

	public HitKind getType() {
		return this.type;
	}

	public void setType(HitKind type) {
		this.type = type;
	}

	public Point getPoint() {
		return this.point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public Rectangle getBounds() {
		return this.bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * Returns an object reference associated with the event.
	 * 
	 * @return A Object value.
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 * Sets the value object associated with the event.
	 * 
	 * @param value The object value to set for this event.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
}
