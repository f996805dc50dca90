/*
 * Acts as an SWFTags listener that ignores tags and, from the header, keeps the stage size
 * converted from twips to pixels at 20 twips per pixel.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

class SwfSizeReader implements SWFTags {
    private int widthTwips, heightTwips;

    /**
     * With a private constructor, instances can only be created inside this class.
     */
    private SwfSizeReader() {
    }

    public void tag(int type, boolean short_form, byte[] data)
            throws IOException {
    }

    public void header(int version, long file_length, int tw, int th, int fr,
                       int fc, boolean compressed) throws IOException {
        // Integer division truncates, so 1010 twips gives 50.
        widthTwips = tw / 20;
        heightTwips = th / 20;
    }

    public int getHeight() {
        return heightTwips;
    }

    public int getWidth() {
        return widthTwips;
    }
}
