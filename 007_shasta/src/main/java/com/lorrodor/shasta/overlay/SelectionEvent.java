/*
 * Mutable event with a mode, a point, bounds and a free-form value. The constructor sets only the
 * source, so every other field stays null until its setter is called by whoever builds the event.
 * It is handed to SelectionListener.onSelection.
 */
package com.lorrodor.shasta.overlay;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * @see <code>SelectionListener</code>
 */
public class SelectionEvent extends EventObject {

	private SelectionEventType mode;
	private Point point;
	private Rectangle bounds;
	
	private Object value;

	public SelectionEvent(Object source) {
		super(source);
	}

	public SelectionEventType getMode() {
		return mode;
	}

	public void setMode(SelectionEventType mode) {
		this.mode = mode;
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

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
