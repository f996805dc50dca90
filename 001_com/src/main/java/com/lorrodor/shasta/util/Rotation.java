package com.lorrodor.shasta.util;

/**
 * Quarter turns applied to an imported image, clockwise from the upright
 * position.
 */
public enum Rotation {
    ROTATE_0,
    ROTATE_90,
    ROTATE_180,
    ROTATE_240
}
