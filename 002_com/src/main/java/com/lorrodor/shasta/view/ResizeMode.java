package com.lorrodor.shasta.view;

/**
 * How a slide show is resized in the player.
 */
public enum ResizeMode {
    NONE,
    ALL,
    SLIDE,
    PERCENTAGE
}
