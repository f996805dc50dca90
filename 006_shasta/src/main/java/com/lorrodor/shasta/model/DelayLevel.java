package com.lorrodor.shasta.model;

/**
 * A <code>DelayLevel</code> holds a delay in milliseconds, set when the
 * <code>DelayLevel</code> is created. There are standard delay levels
 * pre-defined for application use.
 */

public class DelayLevel
{
    public static DelayLevel SLOWEST =
        new DelayLevel(3000);

    public static DelayLevel SLOW =
        new DelayLevel(2000);

    public static DelayLevel NORMAL =
        new DelayLevel(1000);

    public static DelayLevel FAST =
        new DelayLevel(500);

    public static DelayLevel FASTEST =
        new DelayLevel(100);

    public static DelayLevel DEFAULT =
        DelayLevel.NORMAL;

    /**
     * Creates a <code>DelayLevel</code> to store a delay level.
     *
     * @param millis
     *            The millisecond delay setting to store in the delay level.
     */

    private DelayLevel(int millis)
    {
        this.millis = millis;
    }

    /**
     * Will return the millisecond delay level of this delay level object.
     *
     * @return the set delay level.
     */

    public int getMillis()
    {
        return this.millis;
    }

    // Member data...

    private int millis;
}
