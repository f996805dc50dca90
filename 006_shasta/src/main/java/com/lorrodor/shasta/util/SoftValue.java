/*
 * Holds one value either strongly or through a SoftReference, depending on the soft flag. Only one
 * of value and softRef is in use at a time, and setSoft moves the object between them when the
 * mode changes. In soft mode getValue can return null once the garbage collector has cleared the
 * reference.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.ExceptionReporter;
import java.lang.ref.SoftReference;

/**
 * The SoftValue class stores an object which may be softly referenced or not.
 */
public class SoftValue implements Cloneable
{
    public SoftValue() //==============================================================
    {
        soft     = false;
        value    = null;
        softRef  = null;
    }

    /**
     * super.clone copies the fields shallowly, so a strongly held value is shared with the copy.
     * The copy is then given its own SoftReference to the same object, or null if the referent has
     * already been cleared.
     */
    public Object clone() //===========================================================
    {
        SoftValue clone = null;

        try
        {
            clone = (SoftValue)super.clone();

            if (softRef != null)
            {
                Object obj = softRef.get();

                if (obj != null)
                {
                    clone.softRef = new SoftReference(obj);
                }
                else
                {
                    clone.softRef = null;
                }
            }
        }
        catch (CloneNotSupportedException ex)
        {
            ExceptionReporter.getInstance().report(ex);
        }

        return (clone);
    }

    public Object getValue() //========================================================
    {
        Object obj = null;

        if (soft)
        {
            obj = (softRef != null ? softRef.get() : null);
        }
        else // !soft
        {
            obj = value;
        }

        return (obj);
    }

    /**
     * In soft mode even null is wrapped in a new SoftReference, which getValue then reads back as
     * null.
     */
    public void setValue(Object value) //==============================================
    {
        if (soft)
        {
            softRef = new SoftReference(value);
        }
        else // !soft
        {
            this.value = value;
        }
    }

    public boolean isSoft() //=========================================================
    {
        return (soft);
    }

    /**
     * Switching to soft wraps the current value and drops the strong field. Switching back
     * recovers the referent if it is still alive, and otherwise leaves value null.
     */
    public void setSoft(boolean soft) //===============================================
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
                else // value == null
                {
                    softRef = null;
                }
            }
            else // soft false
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
        } // if soft != this.soft
    }

    /**
     * Drops both holders but keeps the current mode.
     */
    public void clear() //============================================================
    {
        value   = null;
        softRef = null;
    }

    private boolean soft;

    private Object value;
    private SoftReference softRef;
}
