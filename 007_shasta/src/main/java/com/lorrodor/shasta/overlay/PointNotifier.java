package com.lorrodor.shasta.overlay;

import java.awt.Point;

class PointNotifier implements Runnable {

	final CursorTrackOverlay owner;

	private Point point;

	PointNotifier(CursorTrackOverlay owner, Point point) {
		this.owner = owner;
		this.point = point;
	}

	public void run() {
		if (this.owner.getListener() != null) {
			this.owner.getListener().onPoint(new PointEvent(this, this.point));
			this.owner.setListener(null);
		}
	}
}
