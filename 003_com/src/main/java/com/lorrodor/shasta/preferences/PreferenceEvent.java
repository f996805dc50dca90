/*
 * An EventObject that carries an integer type code with its source, where TYPE_NONE is zero.
 */
package com.lorrodor.shasta.preferences;

import java.util.EventObject;

public class PreferenceEvent extends EventObject
{
	public static final int TYPE_NONE = 0;

	private int type;
	
	public PreferenceEvent(Object source, int type)
	{
		super(source);
		this.type = type;
	}
	
	public int getType()
	{
		return type;
	}
}
