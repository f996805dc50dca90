/*
 * Declares the callback invoked with a PointEvent when a point changes.
 */
package com.lorrodor.shasta.editor;

import java.util.EventListener;

public interface PointListener extends
		EventListener {

	public void pointChanged(PointEvent event);
}
