/*
 * Keeps bytes in a ring array that one stream writes into and another reads from. A mark protects
 * already-read bytes from being overwritten. Three indices share the array: markIndex is the
 * oldest byte kept, readIndex is the next byte to hand out, and writeIndex is the next slot to
 * fill. Because free space is counted from the mark, grow doubles the array and lays the kept
 * bytes out again from index 0. The public getters take the instance lock before reading the
 * indices, and package-level static helpers give other classes in the package the private index
 * arithmetic.
 */
package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CircularBuffer {
    private static final Logger logger;

    public static final int defaultMarkLimit = 50;

    /**
     * Passing this as the capacity makes the buffer unbounded and starts it at defaultCapacity
     * bytes.
     */
    public static final int noLimit = -1;

    private static final int defaultCapacity = 8192;

    protected byte[] buffer;

    /**
     * Ring positions into buffer, volatile so a thread reading them without the lock sees the
     * latest write.
     */
    protected volatile int readIndex;

    protected volatile int writeIndex;

    protected volatile boolean unbounded;

    protected volatile boolean inputFinished;

    /**
     * Starts at -1; grow and freeSpace measure the kept region from here.
     */
    protected volatile int markIndex;

    /**
     * How far reading may move past the mark before updateMark drops it; starts at 0.
     */
    protected volatile int markLimit;

    protected InputStream inputStream;

    protected boolean inputClosed;

    protected boolean blockingReads;

    protected OutputStream outputStream;

    protected boolean outputClosed;

    protected boolean autoFlush;

    static {
        growMessage = xorToString(xorToChars(""));
        logger = LogManager.getLogger(xorToString(xorToChars("")));
    }

    public CircularBuffer() {
        this(CircularBuffer.defaultCapacity, true, true);
    }

    public CircularBuffer(int capacity) {
        this(capacity, true, true);
    }

    /**
     * Both pipe streams are bound to this buffer before the array exists, and reset then puts both
     * indices at 0.
     */
    public CircularBuffer(int capacity, boolean blockingReads, boolean autoFlush) {
        inputStream = new PipeInputStream(this);
        inputClosed = false;
        outputStream = new PipeOutputStream(this);
        outputClosed = false;

        // noLimit allocates defaultCapacity bytes so the array can later be doubled; any other
        // value is the exact size, and a negative one makes the allocation throw
        // NegativeArraySizeException.
        if (noLimit == capacity) {
            buffer = new byte[defaultCapacity];
            if (LogUtil.stopFlag != 0) {
                buffer = new byte[capacity];
            }
        } else {
            buffer = new byte[capacity];
        }
        unbounded = capacity == noLimit;
        this.blockingReads = blockingReads;
        this.autoFlush = autoFlush;
        markIndex = -1;
        inputFinished = false;
        reset();
    }

    /**
     * Empties the buffer and reopens both ends; markIndex, markLimit, inputFinished and the array
     * size stay as they are.
     */
    public void reset() {
        synchronized (this) {
            readIndex = 0;
            writeIndex = 0;
            inputClosed = false;
            outputClosed = false;
        }
    }

    /**
     * Example: length 8, mark 6, read 7, write 2 gives bytesFromMark 1 and available 3, so bytes
     * 6,7,0,1 land at 0..3 with mark 0, read 1, write 4.
     */
    private void grow() {
        logger.debug(growMessage);

        byte[] newBuf = new byte[2 * buffer.length];

        int bytesFromMark = bytesSinceMark();
        int available = getAvailable();

        // Copies from the mark rather than the read index. An unwrapped region needs one copy; a
        // wrapped one copies the tail from markIndex to the end, then the head up to writeIndex.
        copy: {
            if (markIndex <= writeIndex) {
                int len = writeIndex - markIndex;
                System.arraycopy(buffer, markIndex, newBuf, 0, len);
                if (LogUtil.stopFlag == 0) {
                    break copy;
                }
            }
            int len = buffer.length - markIndex;
            System.arraycopy(buffer, markIndex, newBuf, 0, len);
            System.arraycopy(buffer, 0, newBuf, len, writeIndex);
        }

        buffer = newBuf;
        markIndex = 0;
        readIndex = bytesFromMark;
        writeIndex = (bytesFromMark + available);
    }

    /**
     * One slot is always left empty so a full ring differs from an empty one. For example, length
     * 8, mark 0 and write 5 give 2 free bytes.
     */
    private int freeSpace() {
        if (writeIndex < markIndex) {
            int free = markIndex - writeIndex - 1;
            if (LogUtil.stopFlag == 0) {
                return free;
            }
        }
        return buffer.length - 1 - (writeIndex - markIndex);
    }

    /**
     * When the data wraps, it is counted across the end: length 8, read 6, write 2 gives 4.
     */
    private int availableBytes() {
        if (readIndex <= writeIndex) {
            int available = writeIndex - readIndex;
            if (LogUtil.stopFlag == 0) {
                return available;
            }
        }
        return (buffer.length - readIndex + writeIndex);
    }

    /**
     * Measured like availableBytes but from the mark: length 8, mark 6, read 1 gives 3.
     */
    private int bytesSinceMark() {
        if (markIndex <= readIndex) {
            int count = readIndex - markIndex;
            if (LogUtil.stopFlag == 0) {
                return count;
            }
        }
        return (buffer.length - (markIndex - readIndex));
    }

    /**
     * A limit of 0 makes every call move the mark to the read position, releasing the kept bytes.
     */
    private void updateMark() {
        if (bytesSinceMark() >= markLimit) {
            markIndex = readIndex;
            markLimit = 0;
        }
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public int getAvailable() {
        synchronized (this) {
            return availableBytes();
        }
    }

    public int getFree() {
        synchronized (this) {
            return freeSpace();
        }
    }

    public int getCapacity() {
        synchronized (this) {
            return buffer.length;
        }
    }

    /**
     * Package-level static entry points to the private helpers; unlike the public getters, these
     * do not take the lock.
     */
    static int availableBytesOf(CircularBuffer cb) {
        return cb.availableBytes();
    }

    static void updateMarkOf(CircularBuffer cb) {
        cb.updateMark();
    }

    static int freeSpaceOf(CircularBuffer cb) {
        return cb.freeSpace();
    }

    static void growOf(CircularBuffer cb) {
        cb.grow();
    }

    private static final String growMessage;

    // Reverses the XOR obfuscation of the string constants.
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x7d;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 104;
                    break;
                case 1:
                    k = 8;
                    break;
                case 2:
                    k = 70;
                    break;
                case 3:
                    k = 11;
                    break;
                default:
                    k = 125;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
