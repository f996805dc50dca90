/*
 * Receives SWF parser callbacks and records whether any video tag appeared; the header is ignored,
 * and hasVideoTag is read once parsing has finished.
 */
package com.lorrodor.shasta.model;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

class VideoTagScanner implements SWFTags
{
    /**
     * Once tag sets this it is never cleared, so one matching tag anywhere is enough.
     */
    private boolean foundVideoTag = false;

    public VideoTagScanner()
    {
    }

    public void header(
        int version,
        long fileLength,
        int minX,
        int minY,
        int maxX,
        int maxY,
        boolean hasAudio) throws IOException
    {
    }

    public void tag(
        int type,
        boolean longTag,
        byte[] data) throws IOException
    {
        // SWF tag codes 61 (VideoFrame) and 60 (DefineVideoStream)
        if (type == 61 || type == 60)
            foundVideoTag = true;
    }

    public boolean hasVideoTag()
    {
        return foundVideoTag;
    }

}
