package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * ByteRingBuffer is a synchronized byte buffer used as a circular buffer,
 * with stream views for reading and writing.
 * <p/>
 *
 */
public class ByteRingBuffer {
    private static final Logger log;
    public static final int BLOCK_CHECK_MILLIS = 50;
    public static final int UNLIMITED = -1;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    protected byte[] buffer;
    protected volatile int readIndex;
    protected volatile int writeIndex;
    protected volatile boolean unbounded;
    protected volatile boolean closed;
    protected volatile int markIndex;
    protected volatile int markLimit;
    protected InputStream inputStream;
    protected boolean inputEof;
    protected boolean blocking;
    protected OutputStream outputStream;
    protected boolean outputEof;
    protected boolean growable;
    private static final String growDebugMessage;

    /**
     * Creates a new ByteRingBuffer with default initial capacity.
     */
    public ByteRingBuffer() {
        this(DEFAULT_BUFFER_SIZE, true, true);
    }

    /**
     * Creates a new ByteRingBuffer with given capacity.  UNLIMITED creates an unbounded buffer.
     *
     * @param capacity
     */
    public ByteRingBuffer(int capacity) {
        this(capacity, true, true);
    }


    /**
     * Creates a new ByteRingBuffer with given capacity.  If blocking is true, read calls are allowed to block
     * until data is available.
     *
     * @param capacity
     * @param blocking
     * @param growable
     */
    public ByteRingBuffer(int capacity, boolean blocking, boolean growable) {
        this.inputStream = new RingBufferInputStream(this);
        this.inputEof = false;
        this.outputStream = new RingBufferOutputStream(this);
        this.outputEof = false;

        if (UNLIMITED == capacity) {
            buffer = new byte[DEFAULT_BUFFER_SIZE];
            if (DebugLog.flag != 0) {
                buffer = new byte[capacity];
            }
        }
        else {
            buffer = new byte[capacity];
        }
        unbounded = capacity == UNLIMITED;
        this.blocking = blocking;
        this.growable = growable;
        markIndex = 0;
        closed = false;
        reset();
    }

    /**
     * Resets the buffer.
     */
    public void reset() {
        synchronized (this) {
            readIndex = 0;
            writeIndex = 0;
            inputEof = false;
            outputEof = false;
        }
    }

    /**
     * doubles the capacity
     */
    private void grow() {
        log.debug(growDebugMessage);
        byte[] newBuffer = new byte[buffer.length * 2];
        int markedSpace = markedSpace();
        int used = getAvailable();
        boolean contiguous = markIndex <= writeIndex;
        if (contiguous) {
            // data between mark and write index is in one piece
            int chunk1 = writeIndex - markIndex;
            System.arraycopy(buffer, markIndex, newBuffer, 0 /* no offset */, chunk1);
        }
        if (!contiguous || DebugLog.flag != 0) {
            // data wraps around the end of the array:
            // need to copy both ends...
            int chunk1 = buffer.length - markIndex;
            System.arraycopy(buffer, markIndex, newBuffer, 0 /* no offset */, chunk1);
            int chunk2 = writeIndex;
            System.arraycopy(buffer, 0, newBuffer, chunk1, chunk2);
        }
        buffer = newBuffer;
        // update indexes to new positions:
        markIndex = 0;
        readIndex = markedSpace;
        writeIndex = markedSpace + used;
    }

    /**
     * Returns the number of bytes that can be written into this buffer
     * without waiting.
     *
     * @return the number of bytes that can be written into this buffer without waiting
     */
    private int writableSpace() {
        return writeIndex < markIndex && DebugLog.flag == 0 ? markIndex - writeIndex - 1 :
                buffer.length - 1 - (writeIndex - markIndex);
    }

    /**
     * Returns the number of bytes between readIndex and writeIndex.
     *
     * @return the number of bytes between readIndex and writeIndex
     */
    private int readableSpace() {
        return (readIndex <= writeIndex && DebugLog.flag == 0) ? (writeIndex - readIndex) :
                (buffer.length - readIndex + writeIndex);
    }

    /**
     * Returns the number of bytes between markIndex and readIndex.
     *
     * @return the number of bytes between markIndex and readIndex
     */
    private int markedSpace() {
        return (markIndex <= readIndex && DebugLog.flag == 0) ? (readIndex - markIndex) :
                (buffer.length - (markIndex - readIndex));
    }

    private void updateMark() {
        if (markedSpace() >= markLimit) {
            markIndex = readIndex;
            markLimit = 0;
        }
    }

    /**
     * Returns the OutputStream that can be used to write to this ring buffer.
     *
     * @return the OutputStream that can be used to write to this ring buffer.
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Returns the InputStream that can be used to read from this ring buffer.
     *
     * @return the the InputStream that can be used to read from this ring buffer.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Returns the number of bytes that can currently be read without blocking.
     *
     * @return the number of bytes that can currently be read without waiting
     */
    public int getAvailable() {
        synchronized (this) {
            return readableSpace();
        }
    }

    /**
     * Returns the number of bytes that can currently be written without blocking.
     *
     * @return the number of bytes that can currently be written without waiting
     */
    public int getWritable() {
        synchronized (this) {
            return writableSpace();
        }
    }

    /**
     * Returns the capacity of the ring buffer.
     *
     * @return the number of bytes this ring buffer can hold
     */
    public int getCapacity() {
        synchronized (this) {
            return buffer.length;
        }
    }

    // access to the private helpers for the stream classes
    static int accessReadableSpace(ByteRingBuffer ringBuffer) {
        return ringBuffer.readableSpace();
    }

    static void accessUpdateMark(ByteRingBuffer ringBuffer) {
        ringBuffer.updateMark();
    }

    static int accessWritableSpace(ByteRingBuffer ringBuffer) {
        return ringBuffer.writableSpace();
    }

    static void accessGrow(ByteRingBuffer ringBuffer) {
        ringBuffer.grow();
    }

    private static char[] toCharArrayXor(String input) {
        final char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 95);
        }
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 79; break;
                case 1 : c ^= 26; break;
                case 2 : c ^= 28; break;
                case 3 : c ^= 107; break;
                default: c ^= 95; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        growDebugMessage = xorToString(toCharArrayXor(""));
        log = LogManager.getLogger(xorToString(toCharArrayXor("")));
    }
}
