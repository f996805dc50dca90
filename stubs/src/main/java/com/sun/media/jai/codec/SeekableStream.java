// Stands in for com.sun.media.jai.codec.SeekableStream (the JAI image codecs, not served by Maven
// Central): an input stream whose read position can be moved.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

    /** The position of the next byte to be read. */
    public abstract long getFilePointer() throws IOException;

    /** Moves the position of the next byte to be read. */
    public abstract void seek(long pos) throws IOException;
}
