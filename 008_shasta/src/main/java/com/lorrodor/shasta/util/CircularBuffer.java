/*
 * Keeps a byte array as a ring with a read index, a write index and a mark index, and shares it
 * with the two stream objects created over this instance. The streams reach the private position
 * arithmetic through the package-level static accessors near the end, which take no lock. Free
 * space is counted from markPos rather than readPos, so bytes held for a reset are never
 * overwritten. When the buffer is growable, grow doubles the array and moves the marked region to
 * index 0. The public getters read positions under the instance lock.
 */
package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 *	A circular byte buffer with an input stream reading from it and an output stream writing into it.
*/
public class CircularBuffer{
	
	/** Logger access point for messages within this class */
	private static final Logger logger;

	public final static int threshold = 50;

	/**
	 * Passing this as bufferSize makes the buffer growable, starting from the default size.
	 */
	public final static int UNLIMITED = -1;

	private final static int defaultBufferSize = 8192;

	protected byte[] buffer;

	protected volatile int readPos; // next byte being read from

	protected volatile int writePos; // next byte being written to

	protected volatile boolean growable;

	protected volatile boolean closed;

	// Marking support: buffer[markPos:readPos] holds the bytes kept for a reset;
	// markLimit is the number of those bytes that must be kept
	protected volatile int markPos;

	protected volatile int markLimit;

	protected InputStream inputStream = new PipeInputStream(this);

	protected boolean inputEof = false;

	protected boolean blocking;

	protected OutputStream outputStream = new EventDispatchTask(this);

	protected boolean outputEof = false;

	protected boolean sync;

	public CircularBuffer() {
		this(defaultBufferSize, true, true);
	}

	public CircularBuffer(int bufferSize) {
		this(bufferSize, true, true);
	}

	/**
	 * blocking and sync are only stored here; the stream classes built over this instance may read
	 * them.
	 */
	public CircularBuffer(int bufferSize, boolean blocking, boolean sync) {
		if (UNLIMITED == bufferSize){
			buffer = new byte[defaultBufferSize];
			if(AppLogs.stopRequested!=0) buffer = new byte[bufferSize];
		}else{
			buffer = new byte[bufferSize];
		}
		growable = (bufferSize == UNLIMITED);
		this.blocking = blocking;
		this.sync = sync;
		markPos = -1;
		closed = false;
		reset();
	}
	
	/**
	 * Clears only the read and write positions and the EOF flags, under the instance lock;
	 * markPos, markLimit, the array and its capacity are left as they are.
	 */
	public void reset() {
		synchronized (this) {
			readPos = 0;
			writePos = 0;
			inputEof = false;
			outputEof = false;
		}
	}
	
	/**
	 * Both sizes are measured before the array is swapped, because they depend on the old length.
	 * For example, with length 8, markPos 6, readPos 7 and writePos 2, keepBytes is 1 and
	 * available is 3. The wrapped case copies old bytes 6..7 to 0..1 and old bytes 0..1 to 2..3.
	 * The positions then become markPos 0, readPos 1 and writePos 4 in a 16-byte array.
	 */
	private void grow() {
		logger.debug(strings);
		byte[] tmpbuff = new byte[buffer.length << 1];
		int keepBytes = computeLeading();
		int available = getAvailable();

		if (markPos <= writePos) {
			// Buffer does not wrap
			System.arraycopy(buffer, markPos, tmpbuff, 0, writePos - markPos);
		} else {
			// Buffer wraps around; need two copies
			System.arraycopy(buffer, markPos, tmpbuff, 0, buffer.length- markPos);
			System.arraycopy(buffer, 0, tmpbuff, buffer.length - markPos,writePos);
		}
		buffer 		=tmpbuff;
		markPos		=0;
		readPos		=keepBytes;
		writePos	=keepBytes+available;
	}

	/**
	 * One slot is always left unused, so writePos equal to markPos can only mean empty, not full.
	 * For example, with length 8, markPos 2 and writePos 5, the result is 8-1-3 = 4.
	 */
	private int computeFreeSpace() {
		if (writePos < markPos)
			return markPos - writePos - 1;
		else
			return buffer.length - 1 - (writePos - markPos);
	}

	/**
	 * Counts the unread bytes from readPos to writePos, wrapping if needed. For example, with
	 * length 8, readPos 6 and writePos 2, the result is 8-6+2 = 4.
	 */
	private int computeAvailable() {
		if (readPos <= writePos)
			return writePos - readPos;
		else
			return buffer.length - readPos + writePos;
	}

	/**
	 * Counts the bytes already read but still kept for a reset, from markPos to readPos, wrapping
	 * if needed.
	 */
	private int computeLeading() {
		if (markPos <= readPos)
			return readPos - markPos;
		else
			return buffer.length - (markPos - readPos);
	}

	/**
	 * Once the kept bytes reach markLimit, the mark jumps to readPos, which frees that space for
	 * writers. With markLimit 0, every call moves the mark.
	 */
	private void skipPending() {
		int keepBytes = computeLeading();
		if (keepBytes >= markLimit) {
			markPos = readPos;
			markLimit = 0;
		}
	}
	
	public OutputStream getOutputStream() {
		return outputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public int getAvailable(){
		synchronized (this) {
			return computeAvailable();
		}
	}

	public int getFreeSpace(){
		synchronized (this) {
			return computeFreeSpace();
		}
	}

	public int getCapacity(){
		synchronized (this) {
			return buffer.length;
		}
	}

	// Access points for the stream classes working on this buffer
	static int availableOf(CircularBuffer circularBuffer) {
		return circularBuffer.computeAvailable();
	}

	static void skipPendingOf(CircularBuffer circularBuffer) {
		circularBuffer.skipPending();
	}

	static int freeSpaceOf(CircularBuffer circularBuffer) {
		return circularBuffer.computeFreeSpace();
	}

	static void growOf(CircularBuffer circularBuffer) {
		circularBuffer.grow();
	}

	private static final String strings;
	
	static {
		// Assigned here rather than at declaration; grow writes strings to logger at debug level.
		strings=sv(toXorChars(""));
		logger=LogManager.getLogger(sv(toXorChars("")));
	}

	/**
	 * XORs each char in place with one of five fixed keys chosen by index mod 5, then returns the
	 * interned result.
	 */
	private static String sv(char[] chars){
		for(int i=0,len=chars.length;len>i;i++){
			switch((i%5)){
				case 0  :chars[i]=(char)(chars[i]^0x35);break;
				case 1  :chars[i]=(char)(chars[i]^0x10);break;
				case 2  :chars[i]=(char)(chars[i]^0x64);break;
				case 3  :chars[i]=(char)(chars[i]^0x1E);break;
				default :chars[i]=(char)(chars[i]^0x6);break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character input gets an extra XOR before sv applies its own.
	 */
	private static char[] toXorChars(String query) {
		char[] retval=query.toCharArray();
		if(retval.length== 1)retval[0]=(char)(retval[0]^0x06);
		return retval;
	}

}
