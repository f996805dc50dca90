/*
 * Collects SWF parse callbacks, keeping only the header's stage size converted to whole pixels;
 * tag bodies are ignored.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

class SwfSizeTags implements SWFTags
{

    @Override
    public void tag (final int tagType, final boolean longTag, final byte[] contents) throws IOException
    {

    }

    // header sizes are given in twips (1/20 pixel)
    @Override
    public void header (final int version, final long length, final int twipsWidth, final int twipsHeight, final int frameRate, final int frameCount, final boolean compressed)
            throws IOException
    {
        // Integer division truncates: 11000 twips give 550 pixels, and 30 twips give 1 pixel.
        width = twipsWidth / 20;
        height = twipsHeight / 20;
    }

    /**
     * @return the height
     */
    public int getHeight ()
    {
        // Zero until header has been called.
        return height;
    }

    /**
     * @return the width
     */
    public int getWidth ()
    {
        return width;
    }

    private int height;
    private int width;
}
