/*
 * Reads and writes the line width of a selected PortedShape through the TransparencyMenuAction
 * read/write hooks, and nodes of any other type read as 0 and are left unchanged.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.Node;

/*
 * AlphaPropertyHandler
 */
public class AlphaPropertyHandler extends TransparencyMenuAction
{
	public static AlphaPropertyHandler instance = new AlphaPropertyHandler();
	
	public AlphaPropertyHandler()
	{
	}

	/**
	 * readValue
	 * 
	 * @param item Widget
	 * @return float
	 */
	@Override
	public float readValue(Node item)
	{
		if (item != null && item instanceof PortedShape)
			return ((PortedShape) item).getLineWidth();
		return 0;
	}

	/**
	 * writeValue
	 * 
	 * @param item Widget
	 * @param value float
	 */
	@Override
	public void writeValue(Node item, float value)
	{
		if (item != null && item instanceof PortedShape)
		{
			((PortedShape) item).setLineWidth(value);
			
			// Besides the shape itself, the width is also copied into the settings held by the
			// shared ColorSettingsAction instance, so that stored setting tracks the last width
			// written here.
			ColorSettingsAction.instance.getSettings().setLineWidth(value);
		}
	}

	/**
	 * getTarget
	 * 
	 * @return Widget
	 */
	@Override
	protected Node getTarget()
	{
		Object o = EventDispatcher.getInstance().getValue();
		// Resolves the target from the dispatcher's current single value, giving null unless it is
		// a PortedShape.
		return (o != null && o instanceof PortedShape) ? (PortedShape) o : null;
	}
}
