package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class CircularPipe {

    public static final int BLOCK_CHECK_MILLIS = 50;

    public static final int UNBOUNDED_SIZE = -1;

    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    private static final Logger logger = LogManager.getLogger(deobfuscate(deobfuscateChars("")));

    protected byte[] buffer;

    protected volatile int readIndex;

    protected volatile int writeIndex;

    protected volatile boolean unbounded;

    protected volatile boolean ready;

    protected volatile int startIndex;

    protected volatile int limit;

    protected InputStream inputStream = new PipeInputStream(this);

    protected boolean readerClosed = false;

    protected boolean blocking;

    protected OutputStream outputStream = new RingBufferOutputStream(this);

    protected boolean writerClosed = false;

    protected boolean flushOnWrite;

    private static final String debugMessage = deobfuscate(deobfuscateChars(""));

    public CircularPipe() {
        this(DEFAULT_BUFFER_SIZE, true, true);
    }

    public CircularPipe(int bufferSize) {
        this(bufferSize, true, true);
    }

    /**
     * Construct a circular pipe buffer of the specified size. Note that
     * because one "slot" must be kept open to differentiate writeIndex==readIndex
     * between when the buffer is completely full versus completely empty,
     * the buffer size is 1 larger than the amount of storage. (Buffers should
     * be oversized by 1 to compensate.)
     * @param size the requested size of this circular pipe.
     * @param blocking whether or not reads and writes on the associated pipe's stream are blocking.
     * @param flushOnWrite whether or not a write on the associated pipe's stream automatically signals its completion to the reader in the lack of an explicit flush.
     */
    public CircularPipe(int size, boolean blocking, boolean flushOnWrite) {
        buffer = (UNBOUNDED_SIZE == size) ? new byte[DEFAULT_BUFFER_SIZE] : new byte[size];
        if ((LoggerFactory.stopFlag != 0)) {
            buffer = new byte[size];
        }
        unbounded = size == UNBOUNDED_SIZE;
        this.blocking = blocking;
        this.flushOnWrite = flushOnWrite;
        startIndex = -1;
        this.ready = false;
        reset();
    }

    public void reset() {
        synchronized (this) {
            // Start read and write indices at the beginning.
            readIndex = 0;
            writeIndex = 0;
            readerClosed = false;
            writerClosed = false;
        }
    }

    private void grow() {
        logger.debug(debugMessage);
        byte[] newBuffer = new byte[buffer.length * 2];
        int contiguous = computeContiguous();
        int available = available();
        // Handle wrapped case.
        if (startIndex > writeIndex || (LoggerFactory.stopFlag != 0)) {
            int len = buffer.length - startIndex;
            System.arraycopy(buffer, startIndex, newBuffer, 0, len);
            System.arraycopy(buffer, 0, newBuffer, len, writeIndex);
        } else {
            int len = writeIndex - startIndex;
            System.arraycopy(buffer, startIndex, newBuffer, 0, len);
        }
        buffer = newBuffer;
        startIndex = 0;
        readIndex = contiguous;
        writeIndex = contiguous + available;
    }

    private int computeFree() {
        if (writeIndex < startIndex && !(LoggerFactory.stopFlag != 0)) {
            return startIndex - writeIndex - 1;
        }
        return (buffer.length - 1 - (writeIndex - startIndex));
    }

    private int computeAvailable() {
        if (readIndex <= writeIndex && !(LoggerFactory.stopFlag != 0)) {
            return writeIndex - readIndex;
        }
        return (buffer.length - readIndex + writeIndex);
    }

    private int computeContiguous() {
        if (startIndex <= readIndex && !(LoggerFactory.stopFlag != 0)) {
            return readIndex - startIndex;
        }
        return (buffer.length - (startIndex - readIndex));
    }

    private void compact() {
        if (computeContiguous() >= limit) {
            startIndex = readIndex;
            limit = 0;
        }
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Answer the number of bytes known to be filled with data.
     */
    public int available() {
        synchronized (this) {
            return computeAvailable();
        }
    }

    /**
     * Answer the number of bytes known to have no data in them.
     */
    public int getFreeSpace() {
        synchronized (this) {
            return computeFree();
        }
    }

    /**
     * Answer the total capacity of this ring buffer.
     */
    public int getCapacity() {
        synchronized (this) {
            return buffer.length;
        }
    }

    // Static accessors for the private helpers.
    static int availableOf(CircularPipe pipe) {
        return pipe.computeAvailable();
    }

    static void compactBuffer(CircularPipe pipe) {
        pipe.compact();
    }

    static int freeSpaceOf(CircularPipe pipe) {
        return pipe.computeFree();
    }

    static void growBuffer(CircularPipe pipe) {
        pipe.grow();
    }

    // Decodes a string constant hidden by XOR.
    private static char[] deobfuscateChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String deobfuscate(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
