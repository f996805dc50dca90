/*
 * Maps the TransparencyMenuAction read/write hooks to the alpha of a selected ImageViewlet. Other
 * nodes read as 0 and are not written.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Node;

/*
 * FloatPropertyHandler
 */
public class FloatPropertyHandler extends TransparencyMenuAction
{
	public static FloatPropertyHandler instance = new FloatPropertyHandler();
	
	public FloatPropertyHandler()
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
		if (item != null && item instanceof ImageViewlet)
			return ((ImageViewlet) item).getAlpha();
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
		if (item != null && item instanceof ImageViewlet)
			((ImageViewlet) item).setAlpha(value);
	}

	/**
	 * getTarget
	 * 
	 * @return Widget
	 */
	@Override
	public Node getTarget()
	{
		Object o = EventDispatcher.getInstance().getValue();
		// Only an ImageViewlet held as the dispatcher's current value counts as a target; anything
		// else gives null.
		return (o instanceof ImageViewlet) ? (Node) o : null;
	}
}
