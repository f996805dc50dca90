package com.lorrodor.shasta.resource;

import java.util.EventObject;

/**
 * When there is a change to a resource, a ResourceEvent is sent to all
 * registered listeners
 */
public class ResourceEvent extends EventObject {

	/** The default event type */
	public static final int DEFAULT_TYPE = 0;

	/** The type of the event */
	private int type;

	/**
	 * Creates a new ResourceEvent
	 * 
	 * @param source
	 *            the source of the ChangeEvent
	 * @param type
	 *            the type of ResourceEvent
	 */
	public ResourceEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	/**
	 * Gets the type of the event
	 * 
	 * @return int
	 */
	public int getType() {
		return type;
	}
}
