/*
 * Event sent by tools through ToolManager, carrying the sending tool and an EventPhase. It also
 * holds a point for POINT_UPDATE or a rectangle for BOUNDS_UPDATE. The point and rectangle
 * constructors chain to the phase constructor and then set their value. A COMPLETE event gets its
 * rectangle afterwards through setBounds.
 */
package com.lorrodor.shasta.overlay;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * @see <code>AbstractTool</code>
 */
public class UpdateEvent extends EventObject {

	private EventPhase action;
	private Point point;
	private Rectangle bounds;
	private AbstractTool tool;

	public UpdateEvent(Object source, AbstractTool tool, EventPhase action) {
		super(source);
		this.tool = tool;
		this.action = action;
	}
	
	/**
	 * The point may be null; CropTool sends null when a crop request has no point.
	 */
	public UpdateEvent(Object source, AbstractTool tool, Point point) {
		this(source, tool, EventPhase.POINT_UPDATE);
		this.point = point;
	}
	
	public UpdateEvent(Object source, AbstractTool tool, Rectangle bounds) {
		this(source, tool, EventPhase.BOUNDS_UPDATE);
		this.bounds = bounds;
	}

	public AbstractTool getTool() {
		return tool;
	}
	
	public EventPhase getAction() {
		return action;
	}

	public Point getPoint() {
		return point;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * The prefix is fixed at class load, and the phase is appended through its own toString.
	 */
	@Override
	public String toString() {
		return prefix + action;
	}
	
	private static final String prefix = initPrefix();
	
	/**
	 * XORs each char with a key picked by its index modulo 5, then interns the result, once per
	 * class load.
	 */
	private static String initPrefix() {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
