/*
 * Event carrying an integer mode, with constants for the single and double modes.
 */
package com.lorrodor.shasta.events;

import java.util.EventObject;

public class ModeEvent extends EventObject
{
    public final static int MODE_SINGLE = 1;

    public final static int MODE_DOUBLE = 2;

    private int mode;

    private static String[] labels = new String[]
	 	{"", "", ""};

    public ModeEvent(Object target, int mode) {
	super(target);
	this.mode = mode;
    }

    public int getMode() {
	return this.mode;
    }

    @Override
	public String toString() {
    	boolean reminder=ToolBase.interrupted;
		StringBuffer buffer = new StringBuffer();
		// Always begins with labels[2], then adds labels[0] for single or labels[1] for double;
		// any other mode gets only the prefix.
		buffer.append(labels[2]);
        if(mode == MODE_SINGLE)
		{
        	buffer.append(labels[0]);
			if(!reminder){return buffer.toString();}
		}
        if(mode == MODE_DOUBLE)  
        {
			buffer.append(labels[1]);
        }
		return buffer.toString();
	}

}
