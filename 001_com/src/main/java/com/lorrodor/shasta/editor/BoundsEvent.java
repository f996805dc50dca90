package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.SelectionEventType;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Communicates an update to the bounding rectangle of a model item.
 * 
 */
public final class BoundsEvent extends EventObject {

	private SelectionEventType type;

	private Object value;

	private Point point;

	private Rectangle bounds;

	public BoundsEvent(Object source) {
		super(source);
	}

	public SelectionEventType getType() {
		return this.type;
	}

	public void setType(SelectionEventType type) {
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
