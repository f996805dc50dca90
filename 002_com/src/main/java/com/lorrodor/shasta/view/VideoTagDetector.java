/*
 * Receives SWF parse callbacks and records whether any tag of type 60 or 61 appears; header data
 * is ignored. The flag can only be turned on, so an instance reports a match if any tag it has
 * seen matched.
 */
package com.lorrodor.shasta.view;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

class VideoTagDetector implements SWFTags {

    private boolean videoFound = false;

    public VideoTagDetector() {
    }

    public void header(int archiveVersion, long fileSize,
                       int stageWidth, int stageHeight,
                       int frameRate, int frameCount, boolean compressed) throws IOException {
    }

    public void tag(int tagType, boolean longTag, byte[] tagData) throws IOException {
        // Video frame or video stream definition tags
        if (tagType == 61 || tagType == 60)
            videoFound = true;
    }

    public boolean isVideoFound() {
        return videoFound;
    }

}
