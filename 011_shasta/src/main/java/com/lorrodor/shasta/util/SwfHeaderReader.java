/*
 * Receives callbacks from an SWF reader and keeps only the frame width and height from the header,
 * dividing each by 20 to turn twips into whole pixels.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

/**
 * Collects the frame size from a SWF header, converted from twips to pixels.
 */
class SwfHeaderReader implements SWFTags {
    private int height;
    private int width;

    SwfHeaderReader(){}

    @Override
    public void tag(int tagtype, boolean longtag, byte[] data) throws IOException {

    }

    @Override
    public void header(int version, long filesize, int width, int height, int framerate, int framecount, boolean compressed) throws IOException {
        // Integer division truncates, so 1010 twips gives 50 pixels.
        this.width = width / 20;
        this.height = height / 20;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
