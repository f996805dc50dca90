/*
 * Forwards pointer motion over an OverlayTool to the ToolManager as OverlayEvents. A move sends
 * the point converted by owner.toModelPoint, and an exit sends EventPhase.POINT_UPDATE with no
 * point.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.EventPhase;
import java.awt.event.MouseEvent;

import java.awt.event.MouseAdapter;

class MouseTrackerAdapter extends MouseAdapter {

	/**
	 * Used as both source and tool of every event this adapter dispatches.
	 */
	final OverlayTool owner;
	
	MouseTrackerAdapter(final OverlayTool owner) {
		super();
		this.owner = owner; 
	}
	
	public void mouseMoved(MouseEvent event) {
		ToolManager.getInstance().dispatch(new OverlayEvent(owner, owner, owner.toModelPoint(event.getPoint())));
	}
	
	public void mouseExited(MouseEvent event) {
		ToolManager.getInstance().dispatch(new OverlayEvent(owner, owner, EventPhase.POINT_UPDATE));
	}
}
