/*
 * Event describing an overlay update for a ViewTool, tagged with an EventPhase. The point and
 * rectangle constructors chain to the phase constructor with POINT_UPDATE or BOUNDS_UPDATE and
 * then store their value. A point event therefore starts with null bounds, and a bounds event
 * starts with a null point; setBounds can fill in bounds later.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.EventPhase;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Communicates an update to an overlay tool.
 * 
 */
public final class OverlayEvent extends EventObject {

	private EventPhase updateKind;

	private Point point;

	private Rectangle bounds;

	private ViewTool tool;

	/**
	 * Built once in the static block below and shared by every instance for toString.
	 */
	private static final String label;

	static {
		//  Decodes the label used by toString
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		label = new String(chars).intern();
	}

	public OverlayEvent(Object source, ViewTool tool, EventPhase updateKind) {
		super(source);
		this.tool = tool;
		this.updateKind = updateKind;
	}

	public OverlayEvent(Object source, ViewTool tool, Point point) {
		this(source, tool, EventPhase.POINT_UPDATE);
		this.point = point;
	}

	public OverlayEvent(Object source, ViewTool tool, Rectangle bounds) {
		this(source, tool, EventPhase.BOUNDS_UPDATE);
		this.bounds = bounds;
	}

	public ViewTool getTool() {
		return this.tool;
	}

	public EventPhase getUpdateKind() {
		return this.updateKind;
	}

	public Point getPoint() {
		return this.point;
	}

	public Rectangle getBounds() {
		return this.bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	
	@Override
	public String toString() {
		
		// Prefixes the update kind with the shared label; a null kind is printed as null.
		return OverlayEvent.label + this.updateKind;
	}
}
