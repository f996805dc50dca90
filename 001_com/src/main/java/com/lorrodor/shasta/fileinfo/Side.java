package com.lorrodor.shasta.fileinfo;

/**
 * The side of the file chooser where the preview panel is placed.
 */
enum Side {
    LEFT,
    RIGHT
}
