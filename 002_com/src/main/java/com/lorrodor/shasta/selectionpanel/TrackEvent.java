package com.lorrodor.shasta.selectionpanel;

/**
 * What a click on the timeline selects: a slide, or a point in time.
 */
public enum TrackEvent {
    SLIDE_SELECT,
    TIME_SELECT
}
