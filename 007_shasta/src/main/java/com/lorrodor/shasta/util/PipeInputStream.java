package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

public class PipeInputStream extends InputStream {
    
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
    };
    
    final CircularPipe source;
    
    public PipeInputStream(final CircularPipe source) {
        super();
        this.source = source;
    }

    /**
     * Decodes a message with a repeating five-value XOR key.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public int available() throws IOException {
        synchronized(source) {
            if (source.readerClosed) {
                throw new IOException(messages[0]);
            }
            return CircularPipe.availableOf(source);
        }
    }
    
    @Override
    public void close() throws IOException {
        synchronized (source) {
            source.readerClosed = true;
        }
    }
    
    @Override
    public void mark(int readAheadLimit) {
       synchronized(source) {
           if (source.buffer.length-1 > readAheadLimit) {
               source.limit = readAheadLimit;
               source.startIndex = source.readIndex;
           }
       }
    }
    
    @Override
    public boolean markSupported() {
        return true;
    }
    

    @Override
    public int read() throws IOException {
        boolean willLoop = source.blocking;
        int result = -1;
        do {
            synchronized(source) {
                if (source.readerClosed) {
                    throw new IOException(messages[0]);
                }

                if (CircularPipe.availableOf(source) > 0) {
                    willLoop = false;
                    result = source.buffer[source.readIndex] & 0xff;

                    source.readIndex++;

                    // If our read index has reached the end of the buffer,
                    // wrap it back to the beginning
                    if (source.readIndex == source.buffer.length) {
                        source.readIndex = 0;
                    }
                    CircularPipe.compactBuffer(source);
                } else if (source.writerClosed) {
                    willLoop = false;
                    result = -1;
                }
            }

            if (willLoop) {
                // If we are blocking, pause a short time for the time being.
                try {
                    Thread.sleep(CircularPipe.BLOCK_CHECK_MILLIS);
                } catch (Exception e) {
                }
            }
        } while (willLoop);

        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        boolean willLoop = source.blocking;
        int result = -1;
        do {
            synchronized(source) {
                if (source.readerClosed) {
                    throw new IOException(messages[0]);
                }

                int available = CircularPipe.availableOf(source);
                if (available > 0) {
                    willLoop = false;

                    // Not all of the requested bytes are available, so read only what
                    // is available.
                    int bytesToRead = Math.min(len, available);
                    int bytesToWriteBeforeWrap = Math.min(len, source.buffer.length - source.readIndex);
                    int bytesToWriteAfterWrap = bytesToRead - bytesToWriteBeforeWrap;
                    if (bytesToWriteAfterWrap < 0) { // Fewer bytes to read than fit before the end of the buffer
                        bytesToWriteBeforeWrap += bytesToWriteAfterWrap;
                    }

                    // The bytes to read may have wraparound or not
                    System.arraycopy(source.buffer, source.readIndex, b, off, bytesToWriteBeforeWrap);
                    if (bytesToWriteAfterWrap > 0) { // Read bytes have wrapped back to the 0th position in the queue.
                        System.arraycopy(source.buffer, 0, b, off + bytesToWriteBeforeWrap, bytesToWriteAfterWrap);
                        source.readIndex = bytesToWriteAfterWrap;
                    } else {
                        source.readIndex += bytesToWriteBeforeWrap;
                    }
                    
                    // If the read index has reached the end of the buffer,
                    // wrap it back to the beginning.
                    if (source.readIndex == source.buffer.length) {
                        source.readIndex = 0;
                    }
                    CircularPipe.compactBuffer(source);
                    
                    result = bytesToRead;
                } else if (source.writerClosed) {
                    willLoop = false;
                    result = -1;
                }
            }

            if (willLoop) {
                // If we are blocking, pause a short time for the time being.
                try {
                    Thread.sleep(CircularPipe.BLOCK_CHECK_MILLIS);
                } catch (Exception e) {
                }
            }
        } while (willLoop);

        return result;
    }

    @Override
    public void reset() throws IOException {
        synchronized (source) {
            if (source.readerClosed) {
                throw new IOException(messages[1]);
            }
            source.readIndex = source.startIndex;
        }
    }

    @Override
    public long skip(long n) throws IOException, IllegalArgumentException {
        boolean willLoop = source.blocking;
        long result = 0;
        do {
            synchronized(source) {
                if (source.readerClosed) {
                    throw new IOException(messages[2]);
                }

                int available = CircularPipe.availableOf(source);
                if (available > 0) {
                    willLoop = false;
                    // The bytes to skip may have wraparound or not
                    int bytesToRead = Math.min((int) n, available);
                    int bytesToSkipAfterWrap = bytesToRead - Math.min(bytesToRead, source.buffer.length - source.readIndex);
                    if (bytesToSkipAfterWrap > 0) {
                        source.readIndex = bytesToSkipAfterWrap;
                    } else {
                        source.readIndex += bytesToRead;
                    }
                    // If the read index has reached the end of the buffer,
                    // wrap it back to the beginning.
                    if (source.readIndex == source.buffer.length) {
                        source.readIndex = 0;
                    }
                    CircularPipe.compactBuffer(source);
                    result = bytesToRead;
                } else if (source.writerClosed) {
                    willLoop = false;
                    result = 0;
                }
            }

            if (willLoop) {
                // If we are blocking, pause a short time for the time being.
                try {
                    Thread.sleep(CircularPipe.BLOCK_CHECK_MILLIS);
                } catch (Exception e) {
                }
            }
        } while (willLoop);

        return result;
    }

}
