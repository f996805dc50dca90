/*
 * Listener for crop requests, which are delivered as ToolEvents.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface SelectionListener2 
	extends EventListener
{
	public void onCropRequested(ToolEvent e);
	
}
