/*
 * Event holding the zoom factor before and after a change, both fixed at construction, so
 * listeners can compare or rescale between them.
 */
package com.lorrodor.shasta.editor;

import java.util.EventObject;

/**
 * Delivered when the active zoom factor has changed.
 * 
 */
public final class ZoomEvent extends EventObject {

	private float oldZoom;
	
	private float newZoom;
	
	public ZoomEvent(Object source, float oldZoom, float newZoom) {
		super(source);
		this.oldZoom = oldZoom;
		this.newZoom = newZoom;
	}
	
	public float getOldZoom() {
		
		return this.oldZoom;
	}
	
	public float getNewZoom() {
		
		return this.newZoom;
	}
}
