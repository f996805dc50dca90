package com.lorrodor.shasta.ui2;

import java.util.EventObject;

public final class ValueEvent extends EventObject
{
	private Object value;
	
	//----------------------------------------------------------------------------------------------
	/**
	 * @pre      source != null
	 * 
	 * @param    source
	 * @param    value
	 */
	public ValueEvent(Object source, Object value)
	{
		super(source);
		this.value=value;
	}

	/**
	 * @return   value
	 */
	public Object getValue()
	{
		return value;
	}
	
};
