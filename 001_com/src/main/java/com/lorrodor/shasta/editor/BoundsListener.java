package com.lorrodor.shasta.editor;

import java.util.EventListener;

/**
 * Implemented to receive events regarding changes to the bounds of
 * model items.
 * 
 * 
 */
public interface BoundsListener extends
		EventListener {

	/**
	 * Notifies the listening object that a change to the bounds
	 * of a model item has occurred.
	 * 
	 * @param event
	 *            Details of the bounds change and affected item.
	 */
	public void boundsChanged(BoundsEvent event);
}
