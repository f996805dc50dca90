package com.lorrodor.shasta.action;

/**
 * Where a link opens.
 */
public enum WindowMode {
    SAME_WINDOW,
    NEW_WINDOW,
    NEW_WINDOW_ADVANCED,
    OTHER_WINDOW
}
