package com.lorrodor.shasta.ui2;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * An event which notifies the changes in bounds
 */
public final class RubberBandEvent extends EventObject
{
	private Rectangle bounds;

    //----------------------------------------------------------------------

    /**
	 * @param    source the RubberBand sending the event
	 * @param    bounds the new Bounds
	 */
	public RubberBandEvent(RubberBand source, Rectangle bounds)
	{
		super(source);
		this.bounds=bounds;
	}

    /**
	 * @return   the object which actually sends the event
	 */
	public RubberBand getTarget()
	{
		return (RubberBand) getSource();
	}

    /**
	 * @return   the new Bounds of the source object of this event
	 */
	public Rectangle getBounds()
	{
		return bounds;
	}

};
