/*
 * An InputStream view over a shared ByteRingBuffer that reads bytes from its array at readIndex,
 * wraps to 0 at the end and advances the mark through ByteRingBuffer.accessUpdateMark after each
 * read or skip. Every access to the ring's fields is synchronized on the buffer object, so a
 * writer that locks the same object sees a consistent readIndex. In blocking mode, read and skip
 * poll every BLOCK_CHECK_MILLIS until data arrives, inputEof is set or the stream is closed. close
 * only sets a flag, after which available, read, reset and skip throw IOException.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that takes its input from a ring buffer
 * 
 */
public class RingBufferInputStream extends InputStream
{
	/**
	 * Shared with the writer side and used as the lock; its fields are read and changed only
	 * inside synchronized blocks here.
	 */
	final ByteRingBuffer buffer;
	
	public RingBufferInputStream(ByteRingBuffer buffer)
	{
		this.buffer = buffer;
	}
	
	
	public int available()
			throws IOException
	{
		int result;
		synchronized (buffer)
		{
			if (buffer.closed)
			{
				throw new IOException(strings[0]);
			}
			result = ByteRingBuffer.accessReadableSpace(buffer);
		}
		return result;
	}
	
	
	public void close()
			throws IOException
	{
		synchronized (buffer)
		{
			buffer.closed = true;
		}
	}
	
	
	public void mark(int readlimit)
	{
		synchronized (buffer)
		{
			// A readlimit of buffer length - 1 or more is ignored and leaves the old mark; with a
			// 1024-byte array, 1022 is accepted and 1023 is not.
			if (buffer.buffer.length - 1 > readlimit)
			{
				buffer.markLimit = readlimit;
				buffer.markIndex = buffer.readIndex;
			}
		}
	}
	
	
	public boolean markSupported()
	{
		return true;
	}
	
	
	public int read()
			throws IOException
	{
		int value = -1;
		// Non-blocking streams try once, so with no data and no inputEof, read returns -1 just as
		// at end of stream.
		boolean sleepRequested = buffer.blocking;
		while (true)
		{
			synchronized (buffer)
			{
				if (buffer.closed)
				{
					throw new IOException(strings[0]);
				}
				if (ByteRingBuffer.accessReadableSpace(buffer) > 0)
				{
					// Masking keeps the result in 0..255 so that -1 can only mean no byte.
					value = buffer.buffer[buffer.readIndex] & 0xFF;
					buffer.readIndex++;
					if (buffer.readIndex == buffer.buffer.length)
					{
						buffer.readIndex = 0;
					}
					ByteRingBuffer.accessUpdateMark(buffer);
					sleepRequested = false;
				}
				else if (buffer.inputEof)
				{
					sleepRequested = false;
				}
			}
			// The sleep happens outside the lock so a writer can add data meanwhile; an interrupt
			// is swallowed and the loop keeps polling.
			if (sleepRequested)
			{
				try
				{
					Thread.sleep(ByteRingBuffer.BLOCK_CHECK_MILLIS);
				}
				catch (Exception e)
				{
				}
			}
			if (!sleepRequested)
			{
				break;
			}
		}
		return value;
	}
	
	
	public int read(byte[] b)
			throws IOException
	{
		return read(b, 0, b.length);
	}
	
	
	public int read(byte[] b, int off, int len)
			throws IOException
	{
		int count = -1;
		boolean sleepRequested = buffer.blocking;
		while (true)
		{
			synchronized (buffer)
			{
				if (buffer.closed)
				{
					throw new IOException(strings[0]);
				}
				int available = ByteRingBuffer.accessReadableSpace(buffer);
				if (available > 0)
				{
					// With an 8-byte array, readIndex 6, available 5 and len 4: count 4,
					// firstBytesSize 2 up to the array end, continueBytesSize 2 taken from index
					// 0.
					count = Math.min(len,available);
					int firstBytesSize = Math.min(len,buffer.buffer.length - buffer.readIndex);
					int continueBytesSize = count - firstBytesSize;
					// A negative remainder means the data does not reach the array end, so the
					// first copy shrinks to count; for readIndex 1, available 3 and len 10,
					// firstBytesSize 7 becomes 3.
					if (continueBytesSize < 0)
					{
						firstBytesSize += continueBytesSize;
					}
					System.arraycopy(buffer.buffer,buffer.readIndex,b,off,firstBytesSize);
					if (continueBytesSize > 0)
					{
						System.arraycopy(buffer.buffer,0,b,off + firstBytesSize, continueBytesSize);
						buffer.readIndex = continueBytesSize;
						if (LogConfig.haltFlag != 0)
						{
							buffer.readIndex = buffer.readIndex + firstBytesSize;
						}
					}
					else
					{
						buffer.readIndex = buffer.readIndex + firstBytesSize;
					}
					// Reading exactly to the end of the array leaves readIndex equal to its
					// length, so it wraps to 0 here.
					if (buffer.readIndex == buffer.buffer.length)
					{
						buffer.readIndex = 0;
					}
					ByteRingBuffer.accessUpdateMark(buffer);
					sleepRequested = false;
				}
				else if (buffer.inputEof)
				{
					count = -1;
					sleepRequested = false;
				}
			}
			if (sleepRequested)
			{
				try
				{
					Thread.sleep(ByteRingBuffer.BLOCK_CHECK_MILLIS);
				}
				catch (Exception e)
				{
				}
			}
			if (!sleepRequested)
			{
				break;
			}
		}
		return count;
	}
	
	
	public void reset()
			throws IOException
	{
		synchronized (buffer)
		{
			if (buffer.closed)
			{
				throw new IOException(strings[2]);
			}
			// Moves the read position back to the stored mark so bytes after it are returned
			// again.
			buffer.readIndex = buffer.markIndex;
		}
	}
	
	
	public long skip(long n)
			throws IOException,IllegalArgumentException
	{
		long result = 0;
		boolean sleepRequested = buffer.blocking;
		while (true)
		{
			synchronized (buffer)
			{
				if (buffer.closed)
				{
					throw new IOException(strings[1]);
				}
				int available = ByteRingBuffer.accessReadableSpace(buffer);
				if (available > 0)
				{
					// The cast is bounded by available, so it fits in an int.
					int skipBytes = (int)Math.min(n,available);
					int firstBytesSize = Math.min(skipBytes,buffer.buffer.length - buffer.readIndex);
					int continueBytesSize = skipBytes - firstBytesSize;
					if (continueBytesSize > 0)
					{
						buffer.readIndex = continueBytesSize;
						if (LogConfig.haltFlag != 0)
						{
							buffer.readIndex = buffer.readIndex + skipBytes;
						}
					}
					else
					{

						buffer.readIndex = buffer.readIndex + skipBytes;
					}
					if (buffer.readIndex == buffer.buffer.length)
					{
						buffer.readIndex = 0;
					}
					ByteRingBuffer.accessUpdateMark(buffer);
					result = skipBytes;
					sleepRequested = false;
				}
				else if (buffer.inputEof)
				{
					// At end of input, or when a non-blocking stream has nothing ready, skip
					// reports 0 bytes skipped.
					result = 0;
					sleepRequested = false;
				}
			}
			if (sleepRequested)
			{
				try
				{
					Thread.sleep(ByteRingBuffer.BLOCK_CHECK_MILLIS);
				}
				catch (Exception e)
				{
				}
			}
			if (!sleepRequested)
			{
				break;
			}
		}
		return result;
	}
	/**
	 * Messages used in the thrown IOExceptions: index 0 for available and read, 1 for skip, 2 for
	 * reset.
	 */
	private static final String[] strings;
	// decodes the XOR-encoded string table
	static
	{
		int stringCount=3 ;
		String[] a_strings = new String[stringCount];
		String a_string = "";
		int i = 0;

		do
		{


			switch(i)
			{
				case 0:
					a_string = "ÜÃ¸1ã,Ôò";
					break;
				case 1:
					a_string = "Ôß¹/û9ÎÚî7õò5àù¤";
					break;
				case 2:
					a_string = "ëÔè5ô!ÛÏê";
					break;
			}


			char[] stringCharArray = a_string.toCharArray();
			int stringLength = stringCharArray.length;
			for (int i2 = 0; i2 < stringLength; i2++)
			{
				char current = stringCharArray[i2];
				int key;
				switch(i2 % 5)
				{
					case 0:
						key = 0x9;
						break;
					case 1:
						key =  0xc;
						break;
					case 2:
						key =  0x28;
						break;
					case 3:
						key =  0x1a;
						break;
					default:
						key =  0x60;
						break;
				}
				// Each char is XORed with one of five keys chosen by its position modulo 5, so
				// position 5 reuses the key of position 0.
				stringCharArray[i2] = (char)(current ^ key);
			}

			String a_DecodedString = new String(stringCharArray).intern();
			a_strings[i] = a_DecodedString;
			if (++i >= stringCount) break;
		} while (true);

		strings = a_strings;
	}

}
