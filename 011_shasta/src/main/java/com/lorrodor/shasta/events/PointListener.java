/*
 * Listener interface called with a PointEvent when a point changes.
 */
package com.lorrodor.shasta.events;

import java.util.EventListener;

public interface PointListener extends EventListener {
	public void pointChanged(final PointEvent event);
}
