/*
 * Scans an SWF tag stream for video tags, setting a flag that getVideoFound reports once readTags
 * or onTag has seen tag type 60 or 61.
 */
package com.lorrodor.shasta.view;

import com.cyravik.flash.interfaces.SWFTags;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.io.InputStream;

final class VideoTagScanner extends SWFReader
{
    /**
     * Starts false in both constructors and is only ever set to true, never cleared.
     */
    private boolean videoFound;
    
    public VideoTagScanner(final SWFTags tagHandler, final InputStream inStream) {
        super(tagHandler, inStream);
        videoFound = false;
    }
    
    public VideoTagScanner(final SWFTags tagHandler, final InStream in) {
        super(tagHandler, in);
        videoFound = false;
    }
    
    /**
     * Reads tags until the end tag (type 0); when Node.stopFlag is false, it returns as soon as
     * the first video tag is read.
     */
    public void readTags() throws IOException {
        final boolean stopFlag = Node.stopFlag;
        int tagType = this.readOneTag();
        while (tagType != 0) {
            // 60 = DefineVideoStream, 61 = VideoFrame
            if (tagType == 61 || tagType == 60) {
                this.videoFound = true;
                if (!stopFlag) {
                    return;
                }
            }
            tagType = this.readOneTag();
            if (stopFlag) {
                break;
            }
        }
    }
    
    /**
     * Sets the same flag as readTags for any video tag passed in through this callback, ignoring
     * the tag's data.
     */
    public void onTag(final int tagType, final boolean longFormat, final byte[] tagData) throws IOException {
        if (tagType == 61 || tagType == 60) {
            this.videoFound = true;
        }
    }
    
    public boolean getVideoFound() {
        return this.videoFound;
    }
}
