/*
 * Scans SWF tags through SWFReader.readOneTag until it reaches the end code 0 or finds a tag with
 * code 60 or 61, and records the find in a flag that hasVideo reports. onTag sets the same flag
 * when tags are delivered through that callback, so a stream is flagged after either path has seen
 * one of those codes.
 */
package com.lorrodor.shasta.view;

import com.cyravik.flash.interfaces.SWFTags;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.io.InStream;

import java.io.IOException;
import java.io.InputStream;

class VideoTagScanner extends SWFReader {

    private boolean videoFound = false;

    public VideoTagScanner(SWFTags out, InputStream in) {
        super(out, in);
    }

    public VideoTagScanner(SWFTags out, InStream in) {
        super(out, in);
    }

    public void readTags() throws IOException {
        boolean emulationFlag = ViewNode.debugFlag;
        int code = readOneTag();
        while (code != 0) {
            // Reading stops at the first matching tag, so the rest of the stream is never read.
            if (code == 61 || code == 60) {
                videoFound = true;
                if (!emulationFlag) {
                    return;
                }
            }
            code = readOneTag();
            if (emulationFlag) {
                break;
            }
        }
    }

    public void onTag(int i, boolean bln, byte[] bytes) throws IOException {
        if (i == 61 || i == 60) {
            videoFound = true;
        }
    }

    public boolean hasVideo() {
        return videoFound;
    }
}
