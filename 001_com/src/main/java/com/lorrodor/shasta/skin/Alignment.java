package com.lorrodor.shasta.skin;

/**
 * Where a skin places its navigation bar beside the movie: not at all
 * (NONE), at the left, inside the movie (IN) or at the right; written to
 * the skin file by name.
 */
public enum Alignment
{
    NONE,
    LEFT,
    IN,
    RIGHT
}
