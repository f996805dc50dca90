/*
 * A fixed set of named interval constants that wrap values from 100 to 3000, with MEDIUM (1000) as
 * the default; the private constructor means no other instances can exist.
 */
package com.lorrodor.shasta.view;

public class Interval {

    private Interval(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private int value;

    public static Interval XLARGE = new Interval(3000);
    public static Interval LARGE = new Interval(2000);
    public static Interval MEDIUM = new Interval(1000);
    public static Interval SMALL = new Interval(500);
    public static Interval XSMALL = new Interval(100);

    public static Interval DEFAULT = MEDIUM;

}
