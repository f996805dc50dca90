/*
 * Fixed zoom levels given as percentages. The constructor is private, so no other instances can be
 * created outside the class. DEFAULT_SIZE refers to the same instance as HALF_SIZE, which is 50
 * percent.
 */
package com.lorrodor.shasta.view;

/**
 * Preset zoom levels, in percent.
 */
 public final class ZoomPreset {

    static public ZoomPreset FULL_SIZE = new ZoomPreset(100);
    static public ZoomPreset THREE_QUARTER_SIZE = new ZoomPreset(75);
    static public ZoomPreset HALF_SIZE = new ZoomPreset(50);
    static public ZoomPreset THIRTY_PERCENT_SIZE = new ZoomPreset(30);
    static public ZoomPreset TWENTY_PERCENT_SIZE = new ZoomPreset(20);
    static public ZoomPreset DEFAULT_SIZE = HALF_SIZE;

    private int percent;

    private ZoomPreset(int tmpPercent2) {
        percent = tmpPercent2;
    }

    public int getPercent() {
        return percent;
    }
}
