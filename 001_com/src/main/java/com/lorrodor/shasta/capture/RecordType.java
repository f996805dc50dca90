package com.lorrodor.shasta.capture;

/**
 * The kinds of record of a capture file, in the order the capture recorder documents them;
 * each record starts with its kind's ordinal.
 */
public enum RecordType {
    RGB_IMAGE,
    PNG_IMAGE,
    SCREENSHOT,
    CURSOR,
    MOUSE_DOWN,
    MOUSE_UP,
    MOUSE_MOVE,
    MOUSE_WHEEL,
    TEXT_ENTERED,
    ANIMATION_FRAME,
    END
}
