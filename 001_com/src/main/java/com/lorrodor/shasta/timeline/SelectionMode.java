package com.lorrodor.shasta.timeline;

/**
 * What a drag in the timeline selects: whole slides or a span of time.
 */
public enum SelectionMode {
    SLIDE_SELECT,
    TIME_SELECT
}
