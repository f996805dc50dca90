package com.lorrodor.shasta.selectionpanel;

/**
 * What a drag on a timeline item does: move it or move one of its ends.
 */
public enum DragMode {
    NONE,
    MOVE,
    WEST_END,
    EAST_END
}
