package com.lorrodor.shasta.view;

/**
 * How a transition resizes: not at all, every slide, one slide, or by a percentage.
 */
public enum ResizeMode {
    NONE,
    ALL,
    SLIDE,
    PERCENTAGE
}
