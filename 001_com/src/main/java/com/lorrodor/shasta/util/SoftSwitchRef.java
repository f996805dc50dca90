/*
 * Holds one value either strongly or through a SoftReference, and can switch between the two. In
 * soft mode the garbage collector may clear the value, after which getValue returns null. Only the
 * field for the current mode is used; the other one stays null.
 */
package com.lorrodor.shasta.util;

import java.lang.ref.SoftReference;

import com.lorrodor.shasta.exception.ErrorReporter;

public final class SoftSwitchRef implements Cloneable
{
    private Object strongValue;
    private SoftReference<Object> softValue;
    private boolean soft = false;

    public SoftSwitchRef()
    {
        this.strongValue = null;
        this.softValue = null;
    }

    /**
     * super.clone shares both fields, and the copy then gets its own SoftReference to the same
     * referent, or null if that referent was already cleared. The class is Cloneable, so the catch
     * path is not reached in practice; if it were, the method would return null.
     */
    public Object clone()
    {
        SoftSwitchRef copy = null;

        try
        {
            copy = (SoftSwitchRef)super.clone();

            if (this.softValue != null)
            {
                final Object value = this.softValue.get();

                if (value != null)
                {
                    copy.softValue = new SoftReference<Object>(value);
                }
                else
                {
                    copy.softValue = null;
                }
            }
        }
        catch (final CloneNotSupportedException e)
        {
            ErrorReporter.getInstance().handleThrowable(e);
        }

        return copy;
    }

    public Object getValue()
    {
        if (this.soft)
        {
            if (this.softValue != null)
            {
                return this.softValue.get();
            }
        }
        else
        {
            return this.strongValue;
        }

        return null;
    }

    public void setValue(final Object value)
    {
        if (this.soft)
        {
            this.softValue = new SoftReference<Object>(value);
        }
        else
        {
            this.strongValue = value;
        }
    }

    public boolean isSoft()
    {
        return this.soft;
    }

    /**
     * Does nothing if the mode is unchanged. Going soft wraps the current strong value; going
     * strong keeps the referent if it is still live, else null.
     */
    public void setSoft(final boolean soft)
    {
        if (this.soft != soft)
        {
            this.soft = soft;

            if (this.soft)
            {
                if (this.strongValue != null)
                {
                    this.softValue = new SoftReference<Object>(this.strongValue);
                    this.strongValue = null;
                }
                else
                {
                    this.softValue = null;
                }
            }
            else if (this.softValue != null)
            {
                this.strongValue = this.softValue.get();
                this.softValue = null;
            }
            else
            {
                this.strongValue = null;
            }
        }
    }

    /**
     * Empties both fields without changing the mode.
     */
    public void clear()
    {
        this.strongValue = null;
        this.softValue = null;
    }
}
