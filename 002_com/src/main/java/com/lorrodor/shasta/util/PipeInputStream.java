/*
 * Reads from a CircularBuffer that a writer fills. All position, mark and flag state lives in that
 * shared buffer object, and every access synchronizes on it. In blocking mode, read,
 * read(byte[],int,int) and skip poll every 50 ms, outside the lock, until bytes arrive or
 * writerClosed is set. In non-blocking mode they make one pass and return at once. Every call that
 * consumes bytes then calls CircularBuffer.afterRead. After close sets the shared closed flag, the
 * methods that check it throw IOException.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

public class PipeInputStream extends InputStream {

  final CircularBuffer pipe;

  private static final String[] strings = {
    decode(""),
    decode(""),
    decode("")
  };

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 56;
          break;
        default:
          key = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PipeInputStream(CircularBuffer pipe) {
    super();
    this.pipe = pipe;
  }
  public int available () throws IOException {
    synchronized (pipe) {
      if (pipe.closed)
        throw new IOException(strings[0]);
      return CircularBuffer.bytesAvailable(pipe);
    }
  }
  public void close () throws IOException {
    synchronized (pipe) {
      pipe.closed = true;
    }
  }
  /**
   * The mark is recorded only when len is below buffer.length - 1; otherwise the call is ignored
   * and any earlier mark stays.
   */
  public void mark (int len) {
    synchronized (pipe) {
      if (pipe.buffer.length - 1 > len) {
        pipe.markLimit = len;
        pipe.markPos = pipe.readPos;
      }
    }
  }
  public boolean markSupported () {
    return true;
  }
  /**
   * Returns the next byte as 0 to 255. When no byte is available it returns -1 once the writer has
   * closed, and a non-blocking pipe returns -1 even while the writer is still open.
   */
  public int read () throws IOException {
    boolean sleep = pipe.blocking;
    int ret = -1;
    do {
      synchronized (pipe) {
        if (pipe.closed)
          throw new IOException(strings[0]);

        if (CircularBuffer.bytesAvailable(pipe) > 0) {
          // Read one byte.
          ret = pipe.buffer[pipe.readPos] & 0xFF;
          pipe.readPos++;
          // A read position that reaches the array end wraps to 0, for example from 7 to 0 in an
          // 8-byte buffer.
          if (pipe.readPos == pipe.buffer.length) {
            pipe.readPos = 0;
          }
          CircularBuffer.afterRead(pipe);
          sleep = false;
        } else {
          if (pipe.writerClosed) {
            ret = -1;
            sleep = false;
          }
        }
      }
      // Poll until data arrives or the writer closes.
      if (sleep) {
        try {
          Thread.sleep(50);
        } catch (Exception e) {}
      }
    } while (sleep);
    return ret;
  }

  public int read (byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }
  /**
   * The request is capped at the bytes available and copied in at most two pieces across the wrap
   * point. Example: an 8-byte buffer with readPos 6 and 5 bytes requested and available gives
   * bytesToTheEnd 2 and bytesFromStart 3, copies positions 6 and 7, then 0 to 2, and leaves
   * readPos at 3.
   */
  public int read (byte[] buffer, int offset, int length) throws IOException {
    boolean sleep = pipe.blocking;
    int ret = -1;
    do {
      synchronized (pipe) {
        if (pipe.closed)
          throw new IOException(strings[0]);

        int available = CircularBuffer.bytesAvailable(pipe);
        if (available > 0) {
          length = Math.min(length, available);
          // Calculate bytes to end of buffer.
          int bytesToTheEnd = Math.min(length, pipe.buffer.length - pipe.readPos);
          int bytesFromStart = length - bytesToTheEnd;
          if (bytesFromStart < 0) {
            bytesToTheEnd += bytesFromStart;
          }
          System.arraycopy(pipe.buffer, pipe.readPos, buffer, offset, bytesToTheEnd);
          if (bytesFromStart > 0) {
            // Copy from the start of pipe.
            System.arraycopy(pipe.buffer, 0, buffer, offset + bytesToTheEnd, bytesFromStart);
            pipe.readPos = bytesFromStart;
          } else {
            pipe.readPos += bytesToTheEnd;
          }
          // A read that ends exactly at the array end, such as readPos 6 plus 2 bytes in an 8-byte
          // buffer, wraps readPos to 0.
          if (pipe.readPos == pipe.buffer.length) {
            pipe.readPos = 0;
          }
          ret = length;
          CircularBuffer.afterRead(pipe);
          sleep = false;
        } else {
          if (pipe.writerClosed) {
            ret = -1;
            sleep = false;
          }
        }
      }
      // Poll until data arrives or the writer closes.
      if (sleep) {
        try {
          Thread.sleep(50);
        } catch (Exception e) {}
      }
    } while (sleep);
    return ret;
  }

  /**
   * Restores markPos without checking markLimit or whether mark was ever called.
   */
  public void reset() throws IOException {
    synchronized (pipe) {
      if (pipe.closed)
        throw new IOException(strings[1]);
      pipe.readPos = pipe.markPos;
    }
  }

  /**
   * Works like the array read but copies nothing. Example: an 8-byte buffer with readPos 6 and 4
   * bytes skipped gives bytesFromStart 4 - min(4, 2) = 2, so readPos becomes 2. With no data it
   * returns 0, not -1, once the writer has closed.
   */
  public long skip(long byteCount) throws IOException, IllegalArgumentException {
    boolean sleep = pipe.blocking;
    long ret = 0;
    do {
      synchronized (pipe) {
        if (pipe.closed)
          throw new IOException(strings[2]);

        int available = CircularBuffer.bytesAvailable(pipe);
        if (available > 0) {
          int byteToSkip = Math.min(
              (int)byteCount, available);
          // Calculate bytes to end of buffer.
          int bytesFromStart = byteToSkip - Math.min(
              byteToSkip, pipe.buffer.length - pipe.readPos);
          if (bytesFromStart > 0) {
            pipe.readPos = bytesFromStart;
          } else {
            pipe.readPos += byteToSkip;
          }
          if (pipe.readPos == pipe.buffer.length) {
            pipe.readPos = 0;
          }
          ret = byteToSkip;
          CircularBuffer.afterRead(pipe);
          sleep = false;
        } else {
          if (pipe.writerClosed) {
            ret = 0;
            sleep = false;
          }
        }
      }
      // Poll until data arrives or the writer closes.
      if (sleep) {
        try {
          Thread.sleep(50);
        } catch (Exception e) {}
      }
    } while (sleep);
    return ret;
  }

}
