/*
 * Runnable that hands a stored point to the owner's PointSource listener, if one is set, then
 * clears that listener so later runs do nothing.
 */
package com.lorrodor.shasta.events;

import java.awt.Point;

class PointTask implements Runnable {
	final PointSource owner;
	private Point point;

	public PointTask(final PointSource owner, final Point point) {
		this.owner = owner;
		this.point = point;
	}

	public void run() {
		if (PointSource.getListener(owner) != null) {
			PointSource.getListener(owner).pointChanged(new PointEvent(this, this.point));
			PointSource.setListener(owner, null); //only want to call listener once.
		}
	}
}
