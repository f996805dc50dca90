package com.lorrodor.shasta.model;

/**
 * What a captured animation frame shows, as the capture file records it (by
 * ordinal): a plain frame, a key click, the mouse over a target, or a turn of
 * the mouse wheel.
 */
public enum ItemKind {
    OTHER,
    KEY_CLICK,
    MOUSE_OVER,
    MOUSE_WHEEL
}
