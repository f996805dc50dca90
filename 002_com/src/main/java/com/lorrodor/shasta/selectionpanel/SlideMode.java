package com.lorrodor.shasta.selectionpanel;

/**
 * Which slides an operation applies to.
 */
public enum SlideMode {
    CURRENT_SLIDE,
    ALL_SLIDES
}
