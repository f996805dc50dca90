package com.lorrodor.shasta.ui2;

/**
 * What a drag on a resizable box is doing.
 */
public enum DragMode {
    NONE,
    MOVING,
    SIZING
}
