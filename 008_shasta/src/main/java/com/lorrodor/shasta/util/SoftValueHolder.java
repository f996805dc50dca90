package com.lorrodor.shasta.util;

import java.lang.ref.SoftReference;

import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * Holder for a single object value that can optionally be kept
 * through a soft reference.
 */
@SuppressWarnings("unchecked")
public class SoftValueHolder implements Cloneable
{
    /**
     * Constructor.
     */
    public SoftValueHolder()
    {
        value = null;
        softRef = null;
    }

    /**
     * Clone this object.
     * @return copy of this object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone()
    {
        SoftValueHolder c = null;
        try
        {
            c = (SoftValueHolder)super.clone();
            if (softRef != null)
            {
                Object value = softRef.get();
                if (value != null)
                {
                    c.softRef = new SoftReference(value);
                }
                else
                {
                	c.softRef = null;
                }
            }
        }
        catch (CloneNotSupportedException e)
        {
            ExceptionReporter.getInstance().report(e);
        }
        return c;
    }

    /** 
     * Get the current value.
     * @return the value, or null if the soft reference has been cleared
     */
    public Object getValue()
    {
        Object result = null;
        if (soft)
        {
            if (softRef != null)        	
            {
            	result = softRef.get();
            }
        }
        else
        {
        	result = value;
        }
        return result;
    }

    /** 
     * Set the current value.
     * @param value The value.
     */
    public void setValue(Object value)
    {
        if (soft)
        {
           softRef = new SoftReference(value);
        }
        else
        {
            this.value = value;
        }
    }

    /**
     * Is value soft?
     * @return true if value is soft
     */
    public boolean isSoft()
    {
        return soft;
    }
    
    /**
     * Switches between holding the value directly and through a soft
     * reference, moving the current value over.
     * @param soft true if the value should be held through a soft reference.
     */
    public void setSoft(boolean soft)
    {
    	if (this.soft != soft)
    	{
    		this.soft = soft;
    		if (this.soft)
    		{
    			if (value != null)
    			{
                    softRef = new SoftReference(value);
                    value = null;
    			}
    			else
    			{
    				softRef = null;
    			}
    		}
    		else
    		{
    			if (softRef != null)
    			{
    				value = softRef.get();
    				softRef = null;
    			}
    			else
    			{
    				value = null;
    			}
    		}
    	}
    }
    
    /**
     * Reset value holder.
     */
    public void clear()
    {
        value = null;
        softRef = null;
    }
    
    /** 
     * Whether the value is held through a soft reference.
     */
    private boolean soft = false;
    
    /**
     * The underlying value.
     */
    private Object value;

    /**
     * The underlying soft reference holding the value.
     */
    private SoftReference softRef;
}
