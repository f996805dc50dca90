package com.lorrodor.yodeler.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Byte ring buffer joining an OutputStream writer to an InputStream reader, with optional blocking
 * by polling and optional growth.
 */
public final class QCircularBuffer
{
  private static final Logger logger_ = LogManager.getLogger(QCircularBuffer.class);

  public static final int BLOCK_CHECK_MILLIS = 50;
  public static final int INFINITE_SIZE = -1;
  private static final int DEFAULT_SIZE = 8192;

  /** Internal buffer of data */
  protected byte buffer_[];

  /** Where to start reading next bytes */
  protected volatile int  readFrom_;

  /** Where to start writing next bytes */
  protected volatile int  writeAt_;

  /** Whether the buffer has been marked */
  protected volatile boolean  markEnabled_;

  /** Position of the mark in the buffer */
  protected volatile int  markAt_;

  /** Number of bytes to support mark and reset */
  protected volatile int  readahead_;

  /** Whether the buffer should grow when it runs out of space */
  protected volatile boolean resizable_;

  protected InputStream in_ = new QCircularBufferInputStream();
  protected boolean inputClosed_ = false;
  protected boolean blockReads_;
  protected OutputStream out_ = new QCircularBufferOutputStream();
  protected boolean outputClosed_ = false;
  protected boolean blockWrites_;

  public QCircularBuffer()
  {
    this(DEFAULT_SIZE, true, true);
  }

  public QCircularBuffer(int length)
  {
    this(length, true, true);
  }

  public QCircularBuffer(int length, boolean readBlock, boolean writeBlock)
  {
    if(INFINITE_SIZE == length)
    {
      buffer_ = new byte[DEFAULT_SIZE];
    }
    else
    {
      buffer_ = new byte[length];
    }
    
		resizable_ = length == INFINITE_SIZE;
    blockReads_ = readBlock;
    blockWrites_ = writeBlock;
		// With no mark set, markAt_ is -1, which bytesWritable uses as the oldest byte still held.
		markAt_ = -1;
		markEnabled_ = false;
		init();
  }

  public void init()
  {
    synchronized(this)
    {
      readFrom_ = 0;
      writeAt_ = 0;
      inputClosed_ = false;
      outputClosed_ = false;
    }
  }

  /**
   * Doubles the array and copies the bytes from the mark to the write position to the start, so
   * the mark is 0 afterwards.
   */
  private void resize()
  {
    logger_.debug("Resizing Buffer");
    byte newBuffer[] = new byte[buffer_.length * 2];
    if(markAt_ < 0) markAt_ = readFrom_;
    // These counts are taken before buffer_ is replaced because both depend on the old length.
    int marked = marked();
    int available = readAvailable();
		
		if(markAt_ <= writeAt_)
    {
			int len = writeAt_ - markAt_;
			System.arraycopy(buffer_, markAt_, newBuffer, 0, len);
		}
    else
    {
			int len1 = buffer_.length - markAt_;
			System.arraycopy(buffer_, markAt_, newBuffer, 0, len1);
			int len2 = writeAt_;
			System.arraycopy(buffer_, 0, newBuffer, len1, len2);
		}
		
    buffer_ = newBuffer;
		markAt_ = 0;
    // Example: marked=3, available=5 gives readFrom_=3 and writeAt_=8 in the new array.
    readFrom_ = marked;
    writeAt_ = marked + available;
  }

  /** 
   * Number of bytes that can be written into this buffer.  If the mark is
   * after the write then this takes into account that the bytes will
   * wrap to the beginning of the buffer
   *
   * @return Number of Bytes that can be written.
   */
  private int bytesWritable()
  {
    int result;

    if(writeAt_ < markAt_)
    {
      // One slot stays empty so that writeAt_ == markAt_ means empty, never full.
      result = markAt_ - writeAt_ - 1;
    }
    else
    {
      // Example: length 8, mark 2, write 5 gives 8-1-3 = 4 writable bytes.
      result = buffer_.length - 1 - (writeAt_ - markAt_);
    }

    return result;
  }

  /** 
   * Number of bytes this buffer can read out.  If the write is less
   * than the read, then we'll have to be a little bit tricky
   *
   * @return Number of Bytes that can be read.
   */
  private int bytesReadable()
  {
    int result;

    if(readFrom_ <= writeAt_)
    {
      result = writeAt_ - readFrom_;
    }
    else
    {
      // Write has wrapped: length 8, read 6, write 2 gives 2+2 = 4 readable bytes.
      result = buffer_.length - readFrom_ + writeAt_;
    }

    return result;
  }

  /** 
   * Number of bytes currently marked in the buffer.  If the read is less
   * than the mark, then the count wraps around the end of the buffer
   *
   * @return Number of Bytes between the mark and the read position.
   */
  private int marked()
  {
    int result;

    if(markAt_ <= readFrom_)
    {
      result = readFrom_ - markAt_ ;
    }
    else
    {
      // Example: length 8, mark 6, read 1 gives 8-5 = 3 marked bytes.
      result = buffer_.length - (markAt_ - readFrom_);
    }

    return result;
  }

  /**
   * Once the reader has passed the readahead limit, the mark moves to the read position, freeing
   * those bytes for writers.
   */
  private void updateMark()
  {
    if(marked() >= readahead_)
    {
      markAt_ = readFrom_;
      readahead_ = 0;
    }
  }

  public OutputStream getOutputStream()
  {
    return out_;
  }

  public InputStream getInputStream()
  {
    return in_;
  }

  public int readAvailable()
  {
    synchronized(this)
    {
      return bytesReadable();
    }
  }

  public int writeAvailable()
  {
    synchronized(this)
    {
       return bytesWritable();
    }
  }

  public int getCapacity()
  {
    synchronized(this)
    {
      return buffer_.length;
    }
  }

  protected class QCircularBufferInputStream extends InputStream
  {
    public QCircularBufferInputStream()
    {
      super();
    }

    /**
     * Returns the number of characters that can be read from the input
     * data buffer.
     */
    public int available() throws IOException
    {
      synchronized(QCircularBuffer.this)
      {
        if(inputClosed_ == true)
        {
          throw new IOException("Unable to read from input stream.  " +
                                   "Stream has been closed.");
        }

        return bytesReadable();
      }
    }

    public void close() throws IOException
    {
      synchronized(QCircularBuffer.this)
      {
        inputClosed_ = true;
      }
    }

    public void mark(int readAheadLimit)
    {
      synchronized(QCircularBuffer.this)
      {
        // A limit of buffer_.length-1 or more would leave no room to write, so such a call is
        // ignored and the old mark stays.
        if(buffer_.length - 1 > readAheadLimit)
        {
          readahead_ = readAheadLimit;
          markAt_ = readFrom_;
        }
      }
    }

    public boolean markSupported()
    {
      return true;
    }

    /** 
     * Reads a character from the input data buffer.
     *
     * @return The 8 bit value of the character being read.
     */
    public int read() throws IOException
    {
      int result = -1;
      // A non-blocking reader makes a single pass and returns -1 when nothing is readable.
      boolean blocking = blockReads_;
      do
      {
        synchronized(QCircularBuffer.this)
        {
          if(inputClosed_)
          {
            throw new IOException("Unable to read from input stream.  Stream " +
                                     "has been closed.");
          }

          int available = bytesReadable();
          if(available > 0)
          {
            result = buffer_[readFrom_] & 0xFF;

            readFrom_ = readFrom_ + 1;
            if(readFrom_ == buffer_.length)
            {
              readFrom_ = 0;
            }

            updateMark();
            blocking = false;
          }
          else
          {
            // End of stream only after the writer has closed and every byte has been read.
            if(outputClosed_)
            {
              result = -1;
              blocking = false;
            }
          }
        }

        // Waits by sleeping outside the lock so the writer can take it meanwhile.
        if(blocking)
        {
          try
          {
            Thread.sleep(BLOCK_CHECK_MILLIS);
          }
          catch(Exception x)
          {
          }
        }
      }
      while(blocking);
      return result;
    }

    /** Reads in to the provided buffer */
    public int read(byte[] buffer) throws IOException
    {
      return read(buffer, 0, buffer.length);
    }

    /**
     * Reads bytes from the data buffer to the provided buffer, up to,
     * but not exceeding, the number of bytes available in the data buffer.
     *
     * @param buf
     *            Buffer to receive data from the data buffer.
     * @param offset
     *            The beginning offset in the buffer to start at.
     * @param length
     *            The total number of bytes to attempt to read.
     * @return The total number of bytes read, or -1 if the output has been
     *         closed and no data remains.
     */
    public int read(byte[] buf, int offset, int length) throws IOException
    {
      int result = -1;
      boolean blocking = blockReads_;
      do
      {
        synchronized(QCircularBuffer.this)
        {
          if(inputClosed_)
          {
            throw new IOException("Unable to read from input stream.  Stream " +
                                     "has been closed.");
          }

          int available = bytesReadable();
          if(available > 0)
          {
            int readableLen = Math.min(length, available);
            // partOneLen is the part up to the array end; partTwoLen, if positive, is the wrapped
            // part from index 0.
            int partOneLen = Math.min(length, buffer_.length - readFrom_);
            int partTwoLen = readableLen - partOneLen;
            // If the request fits before the array end, partTwoLen is negative and partOneLen is
            // cut down to readableLen.
            if(partTwoLen < 0)
            {
              partOneLen += partTwoLen;
            }
            System.arraycopy(buffer_, readFrom_, buf, offset, partOneLen);

            if(partTwoLen > 0)
            {
              System.arraycopy(buffer_, 0, buf, offset + partOneLen, partTwoLen);

              readFrom_ = partTwoLen;
            }
            else
            {
              readFrom_ += partOneLen;
            }

            if(readFrom_ == buffer_.length)
            {
              readFrom_ = 0;
            }

            updateMark();
            
            result = readableLen;
            blocking = false;
          }
          else
          {
            if(outputClosed_)
            {
              result = -1;
              blocking = false;
            }
          }
        }

        if(blocking)
        {
          try
          {
            Thread.sleep(BLOCK_CHECK_MILLIS);
          }
          catch(Exception x)
          {
          }
        }
      }
      while(blocking);
      return result;
    }

    public void reset() throws IOException
    {
      synchronized(QCircularBuffer.this)
      {
        if(inputClosed_ == true)
        {
          throw new IOException("Unable to reset input stream.  " +
                                   "Stream has been closed.");
        }
        // Goes back to markAt_ without checking whether mark was ever called.
        readFrom_ = markAt_;
      }
    }


    /**
     * Skips data in the data buffer.
     *
     * @param n
     *            Number of bytes to skip.
     * @return The number of bytes skipped, at most the number of available
     *         bytes in the data buffer.
     */
    public long skip(long n) throws IOException, IllegalArgumentException
    {
      long skippedLength = 0;
      boolean blocking = blockReads_;
      do
      {
        synchronized(QCircularBuffer.this)
        {
          // Check for closure
          if(inputClosed_)
          {
            throw new IOException("Unable to skip data in input stream.  " +
                                     "Stream has been closed.");
          }

          int available = bytesReadable();
          if(available > 0)
          {
            // We have at least one byte to skip
            int skipableBytes = (int) Math.min(n, (long) available);
            int len1 = Math.min(skipableBytes, buffer_.length - readFrom_);
            int len2 = skipableBytes - len1;

            if(len2 > 0)
            {
              readFrom_ = len2;
            }
            else
            {
              readFrom_ += skipableBytes;
            }

            if(readFrom_ == buffer_.length)
            {
              readFrom_ = 0;
            }
            updateMark();

            skippedLength = skipableBytes;
            blocking = false;
          }
          else
          {
            if(outputClosed_)
            {
              skippedLength = 0;
              blocking = false;
            }
          }
        }

        if(blocking)
        {
          try
          {
            Thread.sleep(BLOCK_CHECK_MILLIS);
          }
          catch(Exception x)
          {
          }
        }
      }
      while(blocking);

      return skippedLength;
    }

  }

  protected class QCircularBufferOutputStream extends OutputStream
  {
    private boolean aborting_ = false;

    public QCircularBufferOutputStream()
    {
      super();
    }

    /** Closes this output stream. */
    public void close() throws IOException
    {
      synchronized(QCircularBuffer.this)
      {
        if(outputClosed_ == false)
        {
          flush();
        }

        outputClosed_ = true;
      }
    }

    /** Flushes this output stream. */
    public void flush() throws IOException
    {
      synchronized(QCircularBuffer.this)
      {
        if(outputClosed_)
        {
          throw new IOException("Unable to flush output stream.  Stream has " +
                                   "been closed.");
        }

        if(inputClosed_)
        {
          throw new IOException("Unable to flush output stream.  Input Stream " +
                                  "has been closed.");
        }
        // flush only sets aborting_; a write still in progress stops at its next pass even if data
        // is left.
        aborting_ = true;
      }
    }

    public void write(int c) throws IOException
    {
      byte data[] = new byte[1];
      // Only the low 8 bits are kept, as OutputStream.write(int) requires.
      data[0] = (byte)(c & 0x00FF);
      write(data);
    }

    public void write(byte[] data) throws IOException
    {
      write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int length) throws IOException
    {
      aborting_ = false;
      while(length > 0)
      {
        // aborting_ is read outside the lock, so a flush can end a pending write early and drop
        // the rest of its data.
        if(aborting_)
        {
          aborting_ = false;
          break;
        }

        synchronized(QCircularBuffer.this)
        {
          int written = 0;
          if(outputClosed_)
          {
            throw new IOException("Unable to flush output stream.  Stream has " +
                                     "been closed.");
          }

          if(inputClosed_)
          {
            throw new IOException("Unable to flush output stream.  Input Stream " +
                                    "has been closed.");
          }

          int spaceLeft = bytesWritable();
          // Growing happens before the overflow check, so a resizable buffer never throws
          // BufferOverflowException.
          while(resizable_ && (spaceLeft < length))
          {
            resize();
            spaceLeft = bytesWritable();
          }

          // We hit our limit and we are not supposed to block
          if(blockWrites_ == false && spaceLeft < length)
          {
            throw new BufferOverflowException();
          }

          int totalLen = Math.min(length, spaceLeft);
          int len1 = Math.min(totalLen, buffer_.length - writeAt_);
          // The wrapped part may only reach up to one byte before the mark, keeping the empty
          // slot.
          int len2 = Math.min(totalLen - len1, buffer_.length - markAt_ - 1);
          written = len1 + len2;

          if (len1 > 0)
          {
            System.arraycopy(data, offset, buffer_, writeAt_, len1);
          }

          if (len2 > 0)
          {
            System.arraycopy(data, offset + len1, buffer_, 0, len2);
            writeAt_ = len2;
          }
          else
          {
            writeAt_ += written;
          }

          if(writeAt_ == buffer_.length)
          {
            writeAt_ = 0;
          }

          offset += written;
          length -= written;
        }

        // A blocking writer sleeps outside the lock until the reader frees space, then retries the
        // rest.
        if(length > 0)
        {
          try
          {
            Thread.sleep(BLOCK_CHECK_MILLIS);
          }
          catch(Exception x)
          {
          }
        }
      }
    }
  }
}
