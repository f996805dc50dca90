package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class describes a base 64 input stream which converts the base 64 data
 * that it receives to binary data for use by the reading program.
 * Each group of 4 characters is decoded into up to 3 bytes.
 */
public final class Base64InputStream extends InputStream {
    InputStream source;

    public Base64InputStream(InputStream source) {
        this.source = source;
    }

    private static final byte[] decodeTable;

    static {
        // Fill decode table with -1
        decodeTable = new byte[256];
        for (int x = 0; x < decodeTable.length; x++) {
            decodeTable[x] = -1;
        }
        // Fill other decode table values
        int i = 0;
        for (char x = 'A'; x <= 'Z'; x++) {
            // 0 - 25
            decodeTable[x] = (byte) (i++);
        }
        for (char x = 'a'; x <= 'z'; x++) {
            // 26 - 51
            decodeTable[x] = (byte) (i++);
        }
        for (char x = '0'; x <= '9'; x++) {
            // 52 - 61
            decodeTable[x] = (byte) (i++);
        }
        // 62
        decodeTable['+'] = (byte) (i++);
        // 63
        decodeTable['/'] = (byte) (i++);
    }

    // Four encoded characters and the bytes decoded from them
    byte[] quadBuffer = new byte[4];
    byte[] decodedBuffer = new byte[3];
    int decodedPos = 3;
    boolean eof = false;

    public int read() throws IOException {
        if (decodedPos == 3) {
            if (eof || fillBuffer()) {
                eof = true;
                return -1;
            }
        }
        return decodedBuffer[decodedPos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        for (int x = 0; x < len; x++) {
            // Fill the buffer
            if (decodedPos == 3) {
                if (eof || fillBuffer()) {
                    eof = true;
                    return x == 0 ? -1 : x;
                }
            }
            // Read a byte
            b[off + x] = decodedBuffer[decodedPos++];
        }
        return len;
    }

    /**
     * Reads the next four non-whitespace characters and decodes them.
     * 
     * @return <code>true</code> if the source is exhausted
     */
    final boolean fillBuffer() throws IOException {
        int count = 0;
        while (count != 4) {
            int read = source.read(quadBuffer, count, 4 - count);
            if (read == -1) {
                return true;
            }
            int p = count;
            for (int i = count; i < count + read; i++) {
                if (quadBuffer[i] != '\n' && quadBuffer[i] != '\r' && quadBuffer[i] != ' ') {
                    quadBuffer[p++] = quadBuffer[i];
                }
            }
            count = p;
        }

        byte x1 = decodeTable[quadBuffer[0] & 0xFF];
        byte x2 = decodeTable[quadBuffer[1] & 0xFF];
        byte x3 = decodeTable[quadBuffer[2] & 0xFF];
        byte x4 = decodeTable[quadBuffer[3] & 0xFF];

        // 6 bits per character, four characters give three bytes
        decodedBuffer[0] = (byte) ((x1 << 2) | (x2 >>> 4));
        decodedBuffer[1] = (byte) ((x2 << 4) | (x3 >>> 2));
        decodedBuffer[2] = (byte) ((x3 << 6) | x4);

        if (quadBuffer[3] != '=') {
            decodedPos = 0;
            return false;
        } else if (quadBuffer[2] == '=') {
            decodedBuffer[2] = decodedBuffer[0];
            decodedPos = 2;
            eof = true;
            return false;
        } else {
            decodedBuffer[2] = decodedBuffer[1];
            decodedBuffer[1] = decodedBuffer[0];
            decodedPos = 1;
            eof = true;
            return false;
        }

    }

    public boolean markSupported() {
        return false;
    }

    public void close() throws IOException {
        // Only marks the end of the stream; the source is left open
        eof = true;
    }

    public int available() throws IOException {
        return 3 - decodedPos;
    }
}
