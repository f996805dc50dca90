/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.writers;

import com.anotherbigidea.flash.structs.Rect;
import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;
import java.io.OutputStream;

/** The served SWF writer; the header can also say whether the file is compressed. */
public class SWFWriter extends com.anotherbigidea.flash.writers.SWFWriter implements SWFTags {

    public SWFWriter(String filename) throws IOException {
        super(filename);
    }

    public SWFWriter(OutputStream out) {
        super(out);
    }

    public SWFWriter(com.anotherbigidea.io.OutStream out) {
        super(out);
    }

    /** The header of a file written compressed (CWS) or not (FWS). */
    public void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount,
                       boolean compressed) throws IOException {
        mSignature = compressed ? "CWS" : "FWS";
        header(version, length, twipsWidth, twipsHeight, frameRate, frameCount);
    }

    /** Writes the header with the given frame size, compressed (CWS) or not (FWS). */
    protected void writeHeader(int version, long length, Rect frameSize, int frameRate, int frameCount,
                               boolean compressed) throws IOException {
        this.frameSize = frameSize;
        mSignature = compressed ? "CWS" : "FWS";
        writeHeader(version, length, frameRate, frameCount);
    }
}
