package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

public class PipeInputStream extends InputStream {

	final CircularBuffer pipe;

	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/** Reverses the XOR encoding of a string constant. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 124; break;
			case 1: key = 83; break;
			case 2: key = 85; break;
			case 3: key = 92; break;
			default: key = 71; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PipeInputStream(CircularBuffer pipe) {
		super();
		this.pipe = pipe; 
	}

	/**
	 * Returns the number of bytes that may be read without blocking. 
	 * <blockquote><code>CircularBuffer.availableBytes(pipe)</code><br></blockquote>
	 * @return the number of bytes that may be read without blocking. 
	 */
	@Override
	public int available() throws IOException {
		synchronized(pipe) {
			if (pipe.inputEof) 
				throw new IOException(STRINGS[0]);

			return CircularBuffer.availableBytes(pipe);
		}
	}

	/**
	 * Notifies the pipe that no more bytes will be read.
	 */
	public void close() throws IOException {
		synchronized(pipe) {
			pipe.inputEof = true;
		}
	}
	
	/** Marks the current position of the pipe data buffer. */
	@Override
	public void mark(int readLimit) {
		synchronized(pipe) {
			if (pipe.buffer.length - 1 > readLimit) {
				pipe.markLimit = readLimit;
				pipe.markPos = pipe.readPos;
			}
		}
	}
	
	/** Returns true, mark() and reset() are supported. */
	@Override
	public boolean markSupported() { return true; }

	/**
	 * Reads one byte (blocking, for now).
	 */
	public int read() throws IOException {
		int minimized = AppLogs.stopRequested;
		boolean retry = pipe.blocking;
		int b = -1;
		
		while (true) {
			synchronized(pipe) {
				if (pipe.inputEof) 
					throw new IOException(STRINGS[0]);

				consumed: {
					if (CircularBuffer.availableBytes(pipe) > 0) {
						b = pipe.buffer[pipe.readPos] & 0xff;
						pipe.readPos++;
						if (pipe.readPos == pipe.buffer.length) 
							pipe.readPos = 0;
						
						CircularBuffer.afterRead(pipe);
						retry = false;
						if (minimized == 0)
							break consumed;
					}

					// end of data stream
					if (pipe.outputEof) {
						b = -1;
						retry = false;
					}
				}
			}

			if (retry) {
				try { Thread.sleep(50); }
				catch (Exception ex) {};
			}

			if (retry)
				continue;

			break;
		}
		return b;		
	}

	/**
	 * Buffered read.
	 */
	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int minimized = AppLogs.stopRequested;
		int returnVal = -1;
		boolean retry = pipe.blocking;
		
		while (true) {
			synchronized(pipe) {
				if (pipe.inputEof) 
					throw new IOException(STRINGS[0]);
				
				int available = CircularBuffer.availableBytes(pipe);
				consumed: {
					if (available > 0) {
						
						// number of bytes to be copied
						int amount = Math.min(length,available);
						
						int wrapCount = Math.min(length, pipe.buffer.length - pipe.readPos);
						int remaining = amount - wrapCount;
						if (remaining < 0) {
							wrapCount += remaining;
						}
						
						System.arraycopy(pipe.buffer, pipe.readPos, buffer, offset, wrapCount);					
						
						// second copy of data if circular buffer wraps?
						if (remaining > 0) {						
							System.arraycopy(pipe.buffer, 0, buffer, offset + wrapCount, remaining);
							pipe.readPos = remaining; 
							if (minimized != 0) 
								pipe.readPos += wrapCount;
						} else {					
							pipe.readPos += wrapCount;
						}
						
						// wrap around at buffer end
						if (pipe.readPos == pipe.buffer.length) {
							pipe.readPos = 0;
						}
						CircularBuffer.afterRead(pipe);
						
						// success, stop blocking retry
						returnVal = amount;
						retry = false;
						if (minimized == 0) 
							break consumed;
					}

					// end of data stream
					if (pipe.outputEof) {
						returnVal = -1;
						retry = false;
					}
				}
			}

			if (retry) {
				try { Thread.sleep(50); }
				catch (Exception ex) {};
			}

			if (retry)
				continue;

			break;
		}
		return returnVal;		
	}
	
		
	/**
	 * Resets the data read position to the previous mark() position. 
	 */
	@Override
	public void reset() throws IOException {
		synchronized(pipe) {
			if (pipe.inputEof)
				throw new IOException(STRINGS[1]);
			pipe.readPos = pipe.markPos;
		}
	}
	
	/**
	 * Returns the number of bytes actually skipped.
	 */
	@Override
	public long skip(long n) throws IOException, IllegalArgumentException {
		int minimized = AppLogs.stopRequested;
		long returnVal = 0;
		boolean retry = pipe.blocking;
				
		while (true) {
			synchronized(pipe) {
				if (pipe.inputEof) 
					throw new IOException(STRINGS[2]);
				
				int avail = CircularBuffer.availableBytes(pipe);
				consumed: {
					if (avail > 0) {
						int amount = Math.min((int)n, avail);
						
						// bytes that wrap past the buffer end
						int afterWrap = amount - Math.min(amount, pipe.buffer.length - pipe.readPos);
						if (afterWrap > 0) {						
							pipe.readPos = afterWrap; 
							if (minimized != 0) 
								pipe.readPos += amount;
						} else {					
							pipe.readPos += amount;
						}
						
						// wrap around at buffer end
						if (pipe.readPos == pipe.buffer.length) {
							pipe.readPos = 0;
						}
						
						CircularBuffer.afterRead(pipe);
						returnVal = amount;
						
						// success, stop blocking retry
						retry = false;
						if (minimized == 0) 
							break consumed;
					}
					
					// end of data stream; don't skip any bytes
					if (pipe.outputEof) {
						returnVal = 0;
						retry = false;
					}
				}
				
			} // synchronized 
			
			if (retry) {
				try {
					Thread.sleep(50);
				} catch (Exception ex) {
				}
			}
			if (retry)
				continue;
			break;
		}
		return returnVal;
	}
}
