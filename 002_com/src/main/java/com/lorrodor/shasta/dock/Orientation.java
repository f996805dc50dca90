package com.lorrodor.shasta.dock;

/**
 * Direction in which a tab is laid out.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
