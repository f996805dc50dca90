/*
 * Header-only SWFTags callback that records the movie's width and height in pixels and ignores
 * every tag.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

final class SwfSizeReader implements SWFTags
{
    private int width;
    private int height;

    public void tag(final int type, final boolean longTag, final byte[] data)
        throws IOException
    {
    }

    // Sizes arrive in twips; 20 twips make one pixel
    public void header(final int version, final long fileLength, final int xSize,
        final int ySize, final int frameRate, final int frameCount,
        final boolean v5) throws IOException
    {
        // Integer division truncates, so 10999 gives 549.
        this.width = xSize / 20;
        this.height = ySize / 20;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getWidth()
    {
        return this.width;
    }

    /**
     * The argument is ignored; FlashUtils passes null.
     */
    SwfSizeReader(final RbConstructorTag that)
    {
        this();
    }

    private SwfSizeReader()
    {
    }
}
