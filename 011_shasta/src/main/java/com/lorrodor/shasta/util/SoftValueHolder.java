/*
 * Holds one value either by strong reference or through a SoftReference, chosen by a mode flag
 * that can be switched at any time. setValue, getValue and clear act on whichever field the
 * current mode uses. setUseSoft moves an existing value into the other field so it survives the
 * switch. In soft mode a value the collector has reclaimed reads back as null.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.ExceptionHandler;
import java.lang.ref.SoftReference;

public class SoftValueHolder implements Cloneable
{

    private Object plainValue;

    /**
     * Used only in soft mode; the referent may be cleared by the garbage collector at any time.
     */
    private SoftReference softRef;

    private boolean useSoft;

    public SoftValueHolder()
    {
        this(false);
    }

    public SoftValueHolder(boolean useSoftRef)
    {
        useSoft = useSoftRef;
        plainValue = null;
        softRef = null;
    }

    /**
     * super.clone copies the fields shallowly, so plainValue still points to the same object in
     * both holders.
     */
    @Override
    public Object clone()
    {
        SoftValueHolder ret = null;
        try
        {
            ret = (SoftValueHolder) super.clone();
            if (softRef != null)
            {
                Object inner = softRef.get();
                if (inner != null)
                {
                    // The clone gets its own SoftReference to the same referent; if the referent
                    // was already collected, the clone's reference is null.
                    ret.softRef = new SoftReference(inner);
                }
                else
                {
                    ret.softRef = null;
                }
            }
        }
        catch (CloneNotSupportedException ex)
        {
            // On this path the exception is reported and null is returned.
            ExceptionHandler.getInstance().reportException(ex);
        }

        return ret;

    }

    /**
     * Reads only the field for the current mode; in soft mode null can mean never set or already
     * collected.
     */
    public Object getValue()
    {
        Object ret = null;
        if (useSoft)
        {
            if (softRef != null)
            {
                ret = softRef.get();
            }
        }
        else
        {
            ret = plainValue;
        }

        return ret;
    }

    public void setValue(Object newval)
    {
        if (useSoft)
        {
            softRef = new SoftReference(newval);
        }
        else
        {
            plainValue = newval;
        }
    }

    public boolean getUseSoft()
    {
        return useSoft;
    }

    /**
     * When switching to plain mode after the referent was collected, plainValue ends up null.
     */
    public void setUseSoft(boolean newval)
    {
        if (useSoft != newval)
        {
            useSoft = newval;

            if (useSoft)
            {
                if (plainValue != null)
                {
                    softRef = new SoftReference(plainValue);
                    plainValue = null;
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
                    plainValue = softRef.get();
                    softRef = null;
                }
                else
                {
                    plainValue = null;
                }
            }
        }
    }
    
    /**
     * Drops both fields and leaves the mode unchanged.
     */
    public void clear()
    {
        plainValue = null;
        softRef = null;
    }

}
