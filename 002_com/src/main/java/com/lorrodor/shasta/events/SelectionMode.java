package com.lorrodor.shasta.events;

/**
 * The current mode of the selection handler.
 */
public enum SelectionMode {
    SELECT,
    BOUND,
    TRANSFORM
}
