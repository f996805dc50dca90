/*
 * Event that reports which activation change happened, as TYPE_ACTIVATED or TYPE_DEACTIVATED,
 * along with its source object.
 */
package com.lorrodor.shasta.activation;

import java.util.EventObject;

public class ActivationEvent extends EventObject
{
	public static final int TYPE_ACTIVATED = 0;
	public static final int TYPE_DEACTIVATED = 1;

	private int eventType;

	public ActivationEvent(Object source, int eventType)
	{
		super(source);

        this.eventType = eventType;
    }

	public int getEventType()
	{
		return eventType;
    }
}
