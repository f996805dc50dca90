package com.lorrodor.shasta.view;

/**
 * Which key moves the highlight between fields.
 */
public enum HighlightMode {
    NONE,
    ENTER,
    TAB
}
