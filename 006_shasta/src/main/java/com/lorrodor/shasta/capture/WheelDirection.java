package com.lorrodor.shasta.capture;

/**
 * Direction of a recorded mouse wheel turn; a MOUSE_WHEEL record of a capture
 * file holds the ordinal (read by CaptureReplayer and 010 CaptureImporter).
 */
public enum WheelDirection {
    UP,
    DOWN
}
