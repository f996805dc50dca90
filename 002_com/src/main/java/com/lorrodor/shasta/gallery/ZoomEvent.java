package com.lorrodor.shasta.gallery;

import java.util.EventObject;

/**
 * Zoom model event object
 * 
 */
public class ZoomEvent extends EventObject {
	// Zoom event type
	private ZoomEventType type;
	
	/** 
	 * Constructor
	 * @param source The event source (model)
	 * @param type The zoom event type
	 */
	public ZoomEvent(Object source, ZoomEventType type) {
		super(source);
		this.type = type;
	}

	/**
	 * @return The zoom event type
	 */
	public ZoomEventType getType() {
		return type;
	}
}
