package com.lorrodor.shasta.editor;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

/**
 * Communicates an update to a selection of one or more model items.
 *
 */
public final class SelectionEvent extends EventObject {

	/**
	 * Indicates the type of selection update to perform.
	 */
	private EditMode mode;
	
	/**
	 * Viewport coordinates specifying where a pointer action occurred on the
	 * drag surface.
	 */
	private Point point;
	
	/**
	 * Bounding rectangle in model coordinates that the event is concerned with.
	 */
	private Rectangle2D bounds;
	
	/**
	 * Represents an interim or final cropping rectangle for cropping
	 * editing operation.
	 */
	private Rectangle2D cropBounds;

	/**
	 * Default constructor.
	 * 
	 * @param source
	 *            The object broadcasting the event.
	 * @param mode
	 *            The mode of the event.
	 */
	public SelectionEvent(Object source, EditMode mode) {
		super(source);
		this.mode = mode;
	}
	
	/**
	 * Returns the mode of the event.
	 * 
	 * @return A EditMode value.
	 */
	public EditMode getMode() {
		
		return this.mode;
	}
	
	/**
	 * Sets the mode of the event.
	 * 
	 * @param mode
	 *            The new mode value.
	 */
	public void setMode(EditMode mode) {
		
		this.mode = mode;
	}

	/**
	 * Returns the point at which the event occurred.
	 * 
	 * @return A Point instance, or null if the
	 *          event is not associated with a location.
	 */
	public Point getPoint() {
		
		return this.point;
	}
	
	/**
	 * Sets the point at which a pointer
	 * action occurred.
	 * 
	 * @param point
	 *            The event location to set for this object.
	 */
	public void setPoint(Point point) {
		
		this.point = point;
	}
	
	/**
	 * Returns the current bounding rectangle
	 * being handled by the event.
	 * 
	 * @return A Rectangle2D instance.
	 */
	public Rectangle2D getBounds() {
	
		return this.bounds;
    }
    	
	/**
	 * Sets the bounding rectangle indicating
	 * the region of interest for the event.
	 * 
	 * @param bounds
	 *            The new bounding rectangle to apply to the event.
	 */
	public void setBounds(Rectangle2D bounds) {
		
		this.bounds = bounds; 
	}
	
	/**
	 * Returns the current cropping rectangle
	 * being handled by the event.
	 * 
	 * @return A Rectangle2D instance.
	 */
	public Rectangle2D getCropBounds() {
		
		return this.cropBounds;
	}
	
	/**
	 * Sets the current cropping rectangle
	 * being handled by the event.
	 * 
	 * @param bounds The new cropping bounding rectangle.
	 */
	public void setCropBounds(Rectangle2D bounds) {
		
		this.cropBounds = bounds;
	}
}
