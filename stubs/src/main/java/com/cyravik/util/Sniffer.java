/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.util;

import com.anotherbigidea.flash.structs.Rect;
import com.anotherbigidea.io.InStream;

import java.io.IOException;
import java.io.InputStream;

/** Reads a movie's header: its version, length, size, frame rate and frame count. */
public class Sniffer {

    protected final InputStream input;
    protected final boolean closeWhenDone;

    protected boolean compressed;
    protected int version;
    protected long length;
    protected Rect frameSize;
    protected int frameRate;
    protected int frameCount;

    public Sniffer(InputStream input) {
        this(input, false);
    }

    /** A sniffer of the stream; with closeWhenDone it closes the stream once the header is read. */
    public Sniffer(InputStream input, boolean closeWhenDone) {
        this.input = input;
        this.closeWhenDone = closeWhenDone;
    }

    /** Reads the header. */
    public void sniff() throws IOException {
        try {
            InStream in = new InStream(input);
            int[] sig = {in.readUI8(), in.readUI8(), in.readUI8()};
            if ((sig[0] != 'F' && sig[0] != 'C') || sig[1] != 'W' || sig[2] != 'S') {
                throw new IOException("Invalid SWF File Signature");
            }
            compressed = sig[0] == 'C';
            version = in.readUI8();
            length = in.readUI32();
            if (compressed) {
                in.readCompressed();
            }
            frameSize = new Rect(in);
            frameRate = in.readUI16();
            frameCount = in.readUI16();
        } finally {
            if (closeWhenDone) {
                input.close();
            }
        }
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getMovieVersion() {
        return version;
    }

    public long getMovieLength() {
        return length;
    }

    /** Frames a second (the header's 8.8 fixed-point rate). */
    public double getMovieFrameRate() {
        return frameRate / 256.0;
    }

    public int getMovieFrameCount() {
        return frameCount;
    }

    public int getMoviePixelWidth() {
        return (frameSize.getMaxX() - frameSize.getMinX()) / 20;
    }

    public int getMoviePixelHeight() {
        return (frameSize.getMaxY() - frameSize.getMinY()) / 20;
    }
}
