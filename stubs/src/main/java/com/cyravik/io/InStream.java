/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.io;

import java.io.IOException;
import java.io.InputStream;

public class InStream extends com.anotherbigidea.io.InStream {

    public InStream(InputStream in) {
        super(in);
    }

    public InStream(byte[] bytes) {
        super(bytes);
    }

    /** Reads a null-terminated string in the encoding of the movie version (UTF-8 from version 6 on). */
    public String readString(int flashVersion) throws IOException {
        return readString(flashVersion >= 6 ? "UTF-8" : "US-ASCII");
    }
}
