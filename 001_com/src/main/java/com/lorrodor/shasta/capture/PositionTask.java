package com.lorrodor.shasta.capture;

import java.awt.Point;

/**
 * A Runnable that hands a stored point to its owning panel.
 */
final class PositionTask implements Runnable
{
	final MagnifierPanel owner;
	private Point position;
	
	public PositionTask(MagnifierPanel panel, Point position)
	{
		owner = panel;
		this.position = position;
	}
	
	public void run()
	{
		MagnifierPanel.captureScreenFor(owner, position);
	}
}
