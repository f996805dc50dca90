package com.lorrodor.shasta.gallery;

import java.util.EventListener;

/**
 * PageStrip zoom change listener
 * 
 */
public interface ZoomListener extends EventListener {

	/**
	 * Notification
	 * 
	 * @param event
	 *            The zoom event
	 */
	public void zoomChanged(ZoomEvent event);

}
