package com.lorrodor.shasta.archive;

/**
 * Values an imported project takes where the old project file has none.
 */
public final class Defaults {

    /** The page zoom of an imported project when the old file names none (1 = 100%; 003 format.BinaryProjectConverter writes its Defaults.ZOOM_LEVEL at the same place). */
    public static final float defaultValue = 1.0f;

    private Defaults() {
    }
}
