/*
 * Event tying a ToolBase tool to a kind code and, for point or rectangle kinds, the matching
 * geometry. The point and rectangle constructors chain to the kind constructor, fixing the kind to
 * match the payload they store.
 */
package com.lorrodor.shasta.events;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

public class ToolEvent extends EventObject
{
    public final static int KIND_NONE = 0;
    public final static int KIND_SINGLE = 1;
    public final static int KIND_POINT = 2;
    public final static int KIND_RECTANGLE = 3;
    public final static int KIND_OTHER = 4;
    

    private ToolBase tool;
    private int kind;

    private Point point;
    private Rectangle bounds;

    /**
     * Leaves point and bounds null, so getPoint and getBounds return null for events made here,
     * even with kind KIND_POINT or KIND_RECTANGLE.
     */
    public ToolEvent(Object target,
		     ToolBase tool,
		     int kind) {
	super(target);
	this.tool = tool;
	this.kind = kind;
    }


    public ToolEvent(final Object target,
		     final ToolBase tool,
		     final Point point) {
	this(target, tool, KIND_POINT);
	this.point = point;
    }

    public ToolEvent(final Object target,
		     final ToolBase tool,
		     final Rectangle bounds) {
	this(target, tool, KIND_RECTANGLE);
	this.bounds = bounds;
    }

    /** Return the tool that this event is associated with.
     */
    public ToolBase getTool() {
	return tool;
    }

    
    public int getKind() {
	return this.kind;
    }


    /** If kind == KIND_POINT, this is the point associated with the event.
     */
    public Point getPoint() {
	return this.point;
    }


    /** If kind == KIND_RECTANGLE, this is the rectangle associated with the event
     */
    public Rectangle getBounds() {
	return this.bounds;
    }

	private static String[] labels = new String[]
	 	{"", "", "", "", "", ""};

        @Override
	public String toString() {
		boolean reminder=ToolBase.interrupted;
		StringBuffer buffer = new StringBuffer();
		// Starts with labels[3], then appends one label chosen by kind: SINGLE uses 0, POINT 1,
		// RECTANGLE 4, OTHER 5, NONE 2; an unknown kind gets only the prefix.
		buffer.append(labels[3]);
        if(this.kind == KIND_SINGLE)
		{
        	buffer.append(labels[0]);
			// The kinds are exclusive, so returning early or falling through to the later tests
			// yields the same string.
			if(!reminder){return buffer.toString();}
		}
        if(this.kind == KIND_POINT)  
        {
			buffer.append(labels[1]);
			if(!reminder){return buffer.toString();}
        }
        if(this.kind == KIND_RECTANGLE)
        {
			buffer.append(labels[4]);
			if(!reminder){return buffer.toString();}
        }
        if(this.kind == KIND_OTHER)
        {
			buffer.append(labels[5]);
			if(!reminder){return buffer.toString();}
        }
        if(this.kind == KIND_NONE)
        {
			buffer.append(labels[2]);
			if(!reminder){return buffer.toString();}
        }
		return buffer.toString();
	}
}
