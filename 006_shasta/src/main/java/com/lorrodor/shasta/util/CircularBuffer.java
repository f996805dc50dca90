/*
 * A byte ring buffer that a producer and a consumer share through the OutputStreamAdapter and
 * InputStreamAdapter created for each instance. markPos, readPos and writePos are indexes into one
 * array. The count helpers derive the marked, unread and free byte counts from these indexes,
 * taking wrap-around into account. grow doubles the array and packs the kept bytes at its start.
 * The public getters lock on the instance, while the package-level static helpers call the private
 * methods without locking and leave locking to their callers.
 */
package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CircularBuffer
{
    private static final Logger LOG;
    public static final int BLOCK_CHECK_MILLIS = 50;
    /**
     * Passing this value as the capacity selects a growable buffer that starts with 8192 bytes.
     */
    public static final int NONE = -1;
    private static final int BUFFER_SIZE = 8192;
    protected byte[] buffer;
    /**
     * Index of the next byte to be read; the bytes between markPos and this index have been read
     * but are still kept for a mark.
     */
    protected volatile int readPos;
    /**
     * Index of the next slot to be written; the unread bytes run from readPos up to this index,
     * wrapping at the array end.
     */
    protected volatile int writePos;
    protected volatile boolean growable;
    protected volatile boolean closed;
    protected volatile int markPos;
    /**
     * When the number of marked bytes reaches this limit, clearMark releases them.
     */
    protected volatile int markLimit;
    protected InputStream inputStream = new InputStreamAdapter(this);
    protected boolean inputClosed = false;
    protected boolean readBlocking;
    protected OutputStream outputStream = new OutputStreamAdapter(this);
    protected boolean outputClosed = false;
    protected boolean writeBlocking;
    private static final String GROW_MESSAGE;
    
    public CircularBuffer() {
        this(8192, true, true);
    }
    
    public CircularBuffer(final int n) {
        this(n, true, true);
    }
    
    public CircularBuffer(final int n, final boolean readBlocking, final boolean writeBlocking) {
        if (-1 == n) {
            this.buffer = new byte[8192];
            if (Flags.includeVirtual) {
                this.buffer = new byte[n];
            }
        }
        else {
            this.buffer = new byte[n];
        }
        // Only a capacity of -1 makes the buffer growable. Because countFree always keeps one slot
        // empty, a fixed buffer of n bytes holds at most n-1 bytes before it counts as full.
        this.growable = (n == -1);
        this.readBlocking = readBlocking;
        this.writeBlocking = writeBlocking;
        this.markPos = -1;
        this.closed = false;
        this.reset();
    }
    
    /**
     * Empties the buffer by zeroing both positions and reopens both sides; the array size, markPos
     * and markLimit are left as they are.
     */
    public void reset() {
        synchronized (this) {
            this.readPos = 0;
            this.writePos = 0;
            this.inputClosed = false;
            this.outputClosed = false;
        }
    }
    
    // Doubles the capacity, moving the marked and unread bytes to the start of the new array.
    private void grow() {
        CircularBuffer.LOG.debug(CircularBuffer.GROW_MESSAGE);
        final byte[] buffer = new byte[this.buffer.length * 2];
        final int countMarked = this.countMarked();
        final int countAvailable = this.getAvailable();
        if (this.markPos <= this.writePos) {
            final int n = this.writePos - this.markPos;
            System.arraycopy(this.buffer, this.markPos, buffer, 0, n);
            if (!Flags.includeVirtual) {
                this.buffer = buffer;
                this.markPos = 0;
                this.readPos = countMarked;
                this.writePos = countMarked + countAvailable;
                return;
            }
        }
        // Wrapped case, for example markPos 6, readPos 7 and writePos 2 in 8 bytes: bytes 6..7 go
        // first and bytes 0..1 follow, giving readPos 1 (one marked byte) and writePos 4 (three
        // unread bytes).
        final int n2 = this.buffer.length - this.markPos;
        System.arraycopy(this.buffer, this.markPos, buffer, 0, n2);
        final int n3 = this.writePos;
        System.arraycopy(this.buffer, 0, buffer, n2, n3);
        this.buffer = buffer;
        this.markPos = 0;
        this.readPos = countMarked;
        this.writePos = countMarked + countAvailable;
    }
    
    /**
     * Space from writePos round to markPos, less one reserved slot; marked and unread bytes are
     * not free. Example with length 8, markPos 2 and writePos 6: 8-1-4 = 3. Wrapped, with markPos
     * 6 and writePos 2: 6-2-1 = 3.
     */
    private int countFree() {
        if (this.writePos < this.markPos && !Flags.includeVirtual) {
            return this.markPos - this.writePos - 1;
        }
        return this.buffer.length - 1 - (this.writePos - this.markPos);
    }
    
    /**
     * Wrapped example with length 8, readPos 6 and writePos 2: 8-6+2 = 4 unread bytes, namely
     * indexes 6, 7, 0 and 1.
     */
    private int countAvailable() {
        if (this.readPos <= this.writePos && !Flags.includeVirtual) {
            return this.writePos - this.readPos;
        }
        return this.buffer.length - this.readPos + this.writePos;
    }
    
    /**
     * Counts bytes already read but kept after markPos; with markPos 6 and readPos 1 in 8 bytes,
     * this gives 8-5 = 3.
     */
    private int countMarked() {
        if (this.markPos <= this.readPos && !Flags.includeVirtual) {
            return this.readPos - this.markPos;
        }
        return this.buffer.length - (this.markPos - this.readPos);
    }
    
    /**
     * Once the kept bytes reach markLimit, moving markPos up to readPos returns them to countFree;
     * with a markLimit of 0, they are released on every call.
     */
    private void clearMark() {
        if (this.countMarked() >= this.markLimit) {
            this.markPos = this.readPos;
            this.markLimit = 0;
        }
    }
    
    public OutputStream getOutputStream() {
        return this.outputStream;
    }
    
    public InputStream getInputStream() {
        return this.inputStream;
    }
    
    public int getAvailable() {
        synchronized (this) {
            return this.countAvailable();
        }
    }
    
    public int getFreeSpace() {
        synchronized (this) {
            return this.countFree();
        }
    }
    
    public int getCapacity() {
        synchronized (this) {
            return this.buffer.length;
        }
    }
    
    /**
     * These four helpers skip the instance lock that the public getters take, so the caller must
     * hold it for a consistent view of the positions.
     */
    static int availableOf(final CircularBuffer circularBuffer) {
        return circularBuffer.countAvailable();
    }
    
    static void clearMarkOf(final CircularBuffer circularBuffer) {
        circularBuffer.clearMark();
    }
    
    static int freeOf(final CircularBuffer circularBuffer) {
        return circularBuffer.countFree();
    }
    
    static void growOf(final CircularBuffer circularBuffer) {
        circularBuffer.grow();
    }
    
    static {
        GROW_MESSAGE = decodeString(toChars(""));
        LOG = LogManager.getLogger(decodeString(toChars("")));
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'W';
        }
        return charArray;
    }
    
    // Reverses the XOR obfuscation of a string constant.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        final char[] array2 = array;
        for (int i = 0; i < length; ++i) {
            final char[] array3 = array2;
            final int n = i;
            array3[n] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 87 : 89) : 52) : 89) : 94);
        }
        return new String(array2).intern();
    }
}
