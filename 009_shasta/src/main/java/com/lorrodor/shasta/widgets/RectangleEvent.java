/*
 * Event whose source is the emitting SelectionRectangle and which carries a Rectangle. getOwner
 * casts the source back, and getBounds returns the rectangle exactly as given.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Événement transportant un rectangle, émis par un SelectionRectangle.
 */
public class RectangleEvent extends EventObject {
	
	public RectangleEvent(SelectionRectangle owner, Rectangle bounds) {
		super(owner);
		this.bounds = bounds;
	}
	
	public SelectionRectangle getOwner() {
		return (SelectionRectangle) getSource();
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	private Rectangle bounds;
	
}
