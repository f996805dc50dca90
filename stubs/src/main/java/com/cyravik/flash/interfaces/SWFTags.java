/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.interfaces;

import java.io.IOException;

/** The served tag consumer, whose header also tells whether the file is compressed. */
public interface SWFTags extends com.anotherbigidea.flash.interfaces.SWFTags {

    /** The movie's header; compressed tells whether the file is compressed (CWS). */
    void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount,
                boolean compressed) throws IOException;

    /** The header of an uncompressed file. */
    @Override
    default void header(int version, long length, int twipsWidth, int twipsHeight, int frameRate, int frameCount)
            throws IOException {
        header(version, length, twipsWidth, twipsHeight, frameRate, frameCount, false);
    }
}
