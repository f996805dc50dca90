/*
 * Event carrying a Point, returned unchanged by getPoint, alongside its source.
 */
package com.lorrodor.shasta.events;

import java.awt.Point;
import java.util.EventObject;

public class PointEvent extends EventObject {
	private Point point;
	
	public PointEvent(Object source, Point point) { super(source); this.point = point; }
	public Point getPoint() { return point; }
}
