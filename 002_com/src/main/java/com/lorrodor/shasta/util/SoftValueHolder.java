/*
 * Holds one value, either strongly or through a SoftReference that the garbage collector may clear
 * under memory pressure. setSoft moves the current value between the two fields. get reads
 * whichever field matches the mode, so in soft mode it returns null once the value has been
 * reclaimed.
 */
package com.lorrodor.shasta.util;

import java.lang.ref.SoftReference;

import com.lorrodor.shasta.exception.ExceptionReporter;

public class SoftValueHolder implements Cloneable {
    private Object value;

    private SoftReference softRef;

    private boolean soft = false;

    public SoftValueHolder()
    {
        this.value = null;
        this.softRef = null;
    }

    @Override
    public Object clone()
    {
        SoftValueHolder s2 = null;
        try
        {
            // super.clone copies the fields shallowly, so the copy then gets its own SoftReference
            // to the same object. A cleared reference becomes null in the copy.
            s2 = (SoftValueHolder)super.clone();
            if (softRef != null)
            {
                Object v = softRef.get();
                if (v != null)
                {
                    s2.softRef = new SoftReference(v);
                }
                else
                {
                    s2.softRef = null;
                }
            }
        }
        catch (CloneNotSupportedException e)
        {
            // After the report, null is returned.
            ExceptionReporter.getInstance().report(e);
        }
        return (s2);
    }


    public Object get()
    {
        Object result = null;

        if (soft)
        {
            if (softRef != null)
                result = softRef.get();
        }
        else
            result = value;

        return (result);
    }

    public void set(Object newValue)
    {
        if (soft)
            softRef = new SoftReference(newValue);
        else
            value = newValue;
    }


    public boolean isSoft()
    {
        return (soft);
    }

    public void setSoft(boolean aSoft)
    {
        // Setting the mode already in use does nothing, so a value is not re-wrapped.
        if (soft != aSoft)
        {
            soft = aSoft;
            if (soft)
            {
                if (value != null)
                {
                    softRef = new SoftReference(value);
                    value = null;
                }
                else softRef = null;
            }
            else
            {
                if (softRef != null)
                {
                    // If the referent was already reclaimed, the strong value becomes null here.
                    value = softRef.get();
                    softRef = null;
                }
                else value = null;
            }
        }
    }

    public void clear()
    {
           this.value = null;
           this.softRef = null;
    }

}
