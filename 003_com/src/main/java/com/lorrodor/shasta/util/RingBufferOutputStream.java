package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes its bytes into a ring buffer, for the buffer's
 * RingBufferInputStream to read.
 */
public class RingBufferOutputStream extends OutputStream
{
	final ByteRingBuffer buffer;

	public RingBufferOutputStream(ByteRingBuffer buffer)
	{
		this.buffer = buffer;
	}

	public void write(int b)
			throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len)
			throws IOException
	{
		while (len > 0)
		{
			boolean sleepRequested = false;
			synchronized (buffer)
			{
				if (buffer.closed || buffer.outputEof)
				{
					throw new IOException();
				}
				int space = ByteRingBuffer.accessWritableSpace(buffer);
				if (space == 0 && (buffer.growable || buffer.unbounded))
				{
					ByteRingBuffer.accessGrow(buffer);
					space = ByteRingBuffer.accessWritableSpace(buffer);
				}
				if (space > 0)
				{
					int count = Math.min(len, space);
					int firstBytesSize = Math.min(count, buffer.buffer.length - buffer.writeIndex);
					System.arraycopy(b, off, buffer.buffer, buffer.writeIndex, firstBytesSize);
					if (count > firstBytesSize)
					{
						System.arraycopy(b, off + firstBytesSize, buffer.buffer, 0, count - firstBytesSize);
						buffer.writeIndex = count - firstBytesSize;
					}
					else
					{
						buffer.writeIndex += firstBytesSize;
					}
					if (buffer.writeIndex == buffer.buffer.length)
					{
						buffer.writeIndex = 0;
					}
					off += count;
					len -= count;
				}
				else if (buffer.blocking)
				{
					sleepRequested = true;
				}
				else
				{
					// full, and neither growing nor waiting
					throw new IOException();
				}
			}
			if (sleepRequested)
			{
				try
				{
					Thread.sleep(ByteRingBuffer.BLOCK_CHECK_MILLIS);
				}
				catch (InterruptedException e)
				{
					throw new IOException(e.toString());
				}
			}
		}
	}

	/**
	 * No more bytes will be written: the reader sees the end of its input
	 * once it has read what is in the buffer.
	 */
	public void close()
			throws IOException
	{
		synchronized (buffer)
		{
			buffer.outputEof = true;
			buffer.inputEof = true;
		}
	}
}
