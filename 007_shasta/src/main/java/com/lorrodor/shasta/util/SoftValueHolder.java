package com.lorrodor.shasta.util;

import java.lang.ref.SoftReference;

import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * Holds values that can be set/read in a soft 
 * or non-soft manner.
 * 
 */
public final class SoftValueHolder implements Cloneable
{
	/**
	 * normal (no soft) value access is 
	 * made via this pointer
	 */
	private Object strongValue;
	
	/**
	 * soft path -- SoftReference to current value 
	 */
	private SoftReference<Object> softRef;
	
	/**
	 * use soft references
	 */
	private boolean soft = false;
	

	/**
	 * null constructor
	 */
	public SoftValueHolder()
	{
		strongValue = null;
		softRef = null;
	}
	

	/**
	 * get a duplicate of this
	 * @return a duplicate of this
	 */
	@Override
	public Object clone()
	{
		SoftValueHolder gc = null;
		try
		{
			gc = (SoftValueHolder)super.clone();
			if (softRef != null)
			{
				Object value = softRef.get();
				if (value != null)
				{
					gc.softRef = new SoftReference<Object>(value);
					return gc;
				}
				gc.softRef = null;
			}
			// the strong value is shared by super.clone()
		}
		catch (CloneNotSupportedException ce)
		{
			ExceptionReporter.getInstance().reportException(ce);
		}
		return gc;
	}
	
	
	/**
	 * get the relevant value, be it strong or soft
	 * @return the relevant value, be it strong or soft
	 */
	public Object getValue()
	{
		Object retVal = null;
		if (soft)
		{
			if (softRef != null)
			{
				retVal = softRef.get();
			}
		}
		else
		{
			retVal = strongValue;
		}
		return retVal;
	}
	
	/**
	 * set the value, interpreting based on whether 
	 *   the container is strong or soft
	 * @param value the value to set
	 */
	public void setValue(Object value)
	{
		if (soft)
		{
			softRef = new SoftReference<Object>(value);
		}
		else
		{
			strongValue = value;
		}
	}
	

	/**
	 * is the holder soft 
	 * @return is the holder soft w.r.t. the stored value
	 */
	public boolean isSoft()
	{
		return soft;
	}
	
	
	/**
	 * set the reference type 
	 * @param soft to set soft in memory
	 */
	public void setSoft(boolean soft)
	{
		if (this.soft != soft)
		{
			this.soft = soft;
			if (this.soft)
			{
				if (strongValue != null)
				{
					softRef = new SoftReference<Object>(strongValue);
					strongValue = null;
					return;
				}
				softRef = null;
				return;
			}
			//else exhale the soft reference
			if (softRef != null)
			{
				strongValue = softRef.get();
				softRef = null;
				return;
			}
			strongValue = null;
		}
	}

	
	/**
	 * flush value from either soft or hard reference
	 */
	public void clear()
	{
		strongValue = null;
		softRef = null;
	}
}
