// Stands in for com.sun.media.jai.codec.MemoryCacheSeekableStream (the JAI image codecs, not served
// by Maven Central): a seekable stream over a plain input stream, keeping the bytes read in memory.
package com.sun.media.jai.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MemoryCacheSeekableStream extends SeekableStream {

    private final InputStream src;
    private final ByteArrayOutputStream cache = new ByteArrayOutputStream();
    private byte[] cached = new byte[0];
    private long pointer;
    private boolean srcEnded;

    public MemoryCacheSeekableStream(InputStream src) {
        this.src = src;
    }

    /** Reads from the source until pos bytes are cached or it ends; returns the bytes cached. */
    private long readUntil(long pos) throws IOException {
        byte[] buf = new byte[8192];
        while (cache.size() < pos && !srcEnded) {
            int n = src.read(buf, 0, (int) Math.min(buf.length, pos - cache.size()));
            if (n < 0) {
                srcEnded = true;
            } else {
                cache.write(buf, 0, n);
            }
        }
        if (cached.length != cache.size()) {
            cached = cache.toByteArray();
        }
        return cached.length;
    }

    public long getFilePointer() {
        return pointer;
    }

    public void seek(long pos) throws IOException {
        if (pos < 0) {
            throw new IOException("negative seek position " + pos);
        }
        pointer = pos;
    }

    public int read() throws IOException {
        if (readUntil(pointer + 1) <= pointer) {
            return -1;
        }
        return cached[(int) pointer++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        long available = readUntil(pointer + len) - pointer;
        if (available <= 0) {
            return -1;
        }
        int n = (int) Math.min(len, available);
        System.arraycopy(cached, (int) pointer, b, off, n);
        pointer += n;
        return n;
    }
}
