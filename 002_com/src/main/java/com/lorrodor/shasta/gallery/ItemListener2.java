package com.lorrodor.shasta.gallery;

import java.util.EventListener;

/**
 * PageStrip cell listener
 * 
 */
public interface ItemListener2 extends EventListener {

	/**
	 * Notification
	 * 
	 * @param event
	 *            The event object
	 */
	public void itemChanged(ItemEvent2 event);

}
