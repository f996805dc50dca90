package com.lorrodor.shasta.ui2;

/**
 * Kinds of events a resizable box fires while it is moved or sized.
 */
public enum BoxEventType {
    START_MOVE,
    MOVE,
    STOP_MOVE,
    START_SIZE,
    SIZE,
    STOP_SIZE
}
