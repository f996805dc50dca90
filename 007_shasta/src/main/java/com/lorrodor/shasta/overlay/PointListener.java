/*
 * Callback interface that receives a PointEvent through onPoint.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface PointListener extends EventListener {

	public void onPoint(PointEvent event);
}
