/*
 * Delivers one PointEvent to the owner's current listener, then clears that listener, so later
 * runs notify nothing until another listener is set.
 */
package com.lorrodor.shasta.editor;

import java.awt.Point;

final class PointNotifier implements Runnable {
	
	final HoverCursorHandler owner;
	
	private Point point;

	public PointNotifier(HoverCursorHandler owner, Point point) {
		this.owner = owner;
		this.point = point;
	}

	public void run() {
	    if (this.owner.getListener() != null) {
	    	this.owner.getListener().pointChanged(new PointEvent(this, this.point));
	    	this.owner.setListener(null);
	    }
	}
}
