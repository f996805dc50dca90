package com.lorrodor.shasta.selection;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Base of the editing tools the {@link ToolManager} switches between: a tool
 * is attached to the canvas while it is the current tool.
 */
public abstract class BaseTool {

	public abstract void attach(JComponent canvas);

	public abstract void detach();

	/**
	 * Tells whether two points lie within the given distance on both axes.
	 */
	protected boolean isNear(Point first, Point second, int distance) {
		int dx = Math.abs(first.x - second.x);
		int dy = Math.abs(first.y - second.y);
		return dx < distance && dy < distance;
	}
}
