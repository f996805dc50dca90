/*
 * Carries a tool switch or a tool update to ToolManager listeners. The phase constructor is used
 * for switches. The point and bounds constructors chain to it with POINT_UPDATE or BOUNDS_UPDATE
 * and fill only their own field, leaving the other one null.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.overlay.EventPhase;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

public class ToolEvent extends EventObject {

	private EventPhase type = null;
	private Point point = null;
	private Rectangle bounds = null;
	private BaseTool tool = null;
	
	public ToolEvent(Object source, BaseTool tool, EventPhase type) {
		
		super( source );
		this.tool = tool;
		this.type = type;
	}
	
	public ToolEvent(Object source, BaseTool tool, Point point) {
		
		this( source, tool, EventPhase.POINT_UPDATE );
		this.point = point;
	}
	
	public ToolEvent(Object source, BaseTool tool, Rectangle bounds) {
		
		this( source, tool, EventPhase.BOUNDS_UPDATE );
		this.bounds = bounds;
	}
	
	public BaseTool getTool() {
		
		return this.tool;
	}
	
	public EventPhase getType() {
		
		return this.type;
	}
	
	public Point getPoint() {
		
		return this.point;
	}
	
	public Rectangle getBounds() {
		
		return this.bounds;
	}
	
	@Override
	public String toString() {

		return text + type;
	}
	private static final String text;
	static {
		// the prefix is stored XOR-encoded
		char[] chars = "".toCharArray();
		int length = chars.length;
		// Each character is XORed with a key chosen by its index modulo 5, and toString puts the
		// result in front of the phase.
		for ( int n = 0; length > n; n++ ) chars[n] ^= ( n % 5 == 0 ? 4 : n % 5 == 1 ? 33 : n % 5 == 2 ? 3 : n % 5 == 3 ? 32 : 87 );
		text = new String( chars ).intern();
	}
}
