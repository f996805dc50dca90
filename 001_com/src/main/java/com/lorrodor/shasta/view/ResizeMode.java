package com.lorrodor.shasta.view;

/**
 * How content is resized: not at all, on all slides, on one slide, or by a percentage.
 */
public enum ResizeMode {
    NONE,
    ALL,
    SLIDE,
    PERCENTAGE
}
