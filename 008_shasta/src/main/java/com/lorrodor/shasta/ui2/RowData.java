/*
 * Mutable holder for one row's settings: an enabled flag, a kind, a name, a description, minimum
 * and maximum values, a step, an index and an order. Each has a plain getter and setter, and the
 * setters store values as given, so nothing keeps minValue at or below maxValue. Outside this
 * class, instances come only from the package-private constructor that takes a RowDataOwner.
 */
package com.lorrodor.shasta.ui2;

//==========================================================
// row data holder

class RowData
{
    /**
     * The setKind method stores any int, not only these two codes.
     */
    public final static int TYPE_A = 0;
    public final static int TYPE_B = 1;

    /**
     * Three state codes from 0 to 2. No field of this class holds a state.
     */
    public final static int STATE_A = 0;
    public final static int STATE_B = 1;
    public final static int STATE_C = 2;

    private boolean enabled;
    private int kind;
    private String name;
    private int maxValue;
    private int minValue;
    private String description;
    private int step;
    private int index;
    private int order;

    private RowData()
    {
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getKind()
    {
        return kind;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }

    public int getMinValue()
    {
        return minValue;
    }

    public void setMinValue(int minValue)
    {
        this.minValue = minValue;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getStep()
    {
        return step;
    }

    public void setStep(int step)
    {
        this.step = step;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    // constructor used by the owning class
    RowData(RowDataOwner owner)
    {
        // Delegates to the private constructor, so every field starts at its Java default of
        // false, 0 or null.
        this();
    }
}
