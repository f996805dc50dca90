package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * An output stream that Base64-encodes the bytes written to it,
 * starting a new line after every 64 encoded characters.
 */
public final class Base64OutputStream extends OutputStream {

    /**
     * The Base64 encoding alphabet.
     */
    private static final byte[] alphabet = {
            65, 66, 67, 68, 69, 70, 71, 72, // A B C D E F G H
            73, 74, 75, 76, 77, 78, 79, 80, // I J K L M N O P
            81, 82, 83, 84, 85, 86, 87, 88, // Q R S T U V W X
            89, 90, 97, 98, 99, 100, 101, 102, // Y Z a b c d e f
            103, 104, 105, 106, 107, 108, 109, 110, // g h i j k l m n
            111, 112, 113, 114, 115, 116, 117, 118, // o p q r s t u v
            119, 120, 121, 122, 48, 49, 50, 51, // w x y z 0 1 2 3
            52, 53, 54, 55, 56, 57, 43, 47, // 4 5 6 7 8 9 + /
    };

    /**
     * current 3 input bytes
     */
    byte[] triple = new byte[3];
    int tripleCount = 0;

    /**
     * current 4 output bytes
     */
    byte[] quad = new byte[4];

    /**
     * number of bytes output since previous CR
     */
    int lineLength = 0;
    boolean closeOnClose;

    /**
     * stream to write to.
     */
    PrintStream out;

    public Base64OutputStream(final OutputStream os) {
        out = new PrintStream(os);
        this.closeOnClose = true;
    }

    public Base64OutputStream(final OutputStream os, final boolean closeOnClose) {
        out = new PrintStream(os);
        this.closeOnClose = closeOnClose;
    }

    /**
     * Flush any pending bytes and close the output stream.
     */
    @Override
    public void close() throws IOException {
        if (out != null) {
            encodePending();
            out.flush();
            if (closeOnClose) {
                out.close();
            }
            out = null;
        }
    }

    /**
     * Flush the output stream.
     */
    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Write a byte to the Base64 stream.
     */
    @Override
    public void write(final int i) throws IOException {
        triple[tripleCount++] = (byte) i;
        if (tripleCount == 3) {
            encodePending();
        }
    }

    @Override
    public void write(final byte[] buf) throws IOException {
        encodeBytes(buf, 0, buf.length);
    }

    @Override
    public void write(final byte[] buf, final int off, final int len) throws IOException {
        encodeBytes(buf, off, len);
    }

    /**
     * Send the buffered bytes to the output stream with Base64 encoding.
     */
    void encodePending() throws IOException {
        int first, second, third;

        switch (tripleCount) {
            case 0:
                // no data.
                return;
            case 1:
                // only 1 byte of data pending.
                second = triple[0];
                quad[0] = alphabet[(second >>> 2) & 0x3f];
                quad[1] = alphabet[(second << 4) & 0x30];
                quad[3] = (byte) '=';
                quad[2] = (byte) '=';
                break;
            case 2:
                // 2 bytes of data pending.
                first = triple[0];
                second = triple[1];
                quad[0] = alphabet[(first >>> 2) & 0x3f];
                quad[1] = alphabet[(first << 4 & 0x30) | ((second >>> 4) & 0x0f)];
                quad[2] = alphabet[(second << 2) & 0x3c];
                quad[3] = (byte) '=';
                break;
            default:
                // 3 bytes of data pending.
                first = triple[0];
                second = triple[1];
                third = triple[2];
                quad[0] = alphabet[(first >>> 2) & 0x3f];
                quad[1] = alphabet[(first << 4 & 0x30) | ((second >>> 4) & 0x0f)];
                quad[2] = alphabet[(second << 2 & 0x3c) | ((third >>> 6) & 0x3)];
                quad[3] = alphabet[third & 0x3f];
                break;
        }

        // Send the encoded quad to the output stream.
        if (lineLength == 64) {
            out.println(); // send CR/LF
            lineLength = 0;
        }
        out.write(quad);
        lineLength += 4;
        this.tripleCount = 0;
    }

    /**
     * Base64 encode the bytes and output the encoded data.
     */
    void encodeBytes(final byte[] buf, int off, int len) throws IOException {

        if (len == 0) {
            return;
        }

        byte third;
        byte first;
        byte second;
        // finish off an old chunk
        switch (tripleCount) {
            case 0:
                // do nothing
                break;
            case 1:
                // 1 byte is pending.
                triple[1] = buf[off++];
                len--;
                tripleCount++;
                if (len == 0) {
                    return;
                }
                // 2 bytes are pending.
                triple[2] = buf[off++];
                len--;
                tripleCount++;
                break;
            case 2:
                // 2 bytes are pending.
                triple[2] = buf[off++];
                len--;
                tripleCount++;
                break;
        }
        encodePending();

        // encode chunks of 3 bytes.
        while (len >= 3) {
            first = buf[off++];
            second = buf[off++];
            third = buf[off++];
            quad[0] = alphabet[(first >>> 2) & 0x3f];
            quad[1] = alphabet[(first << 4 & 0x30) | ((second >>> 4) & 0x0f)];
            quad[2] = alphabet[(second << 2 & 0x3c) | ((third >>> 6) & 0x3)];
            quad[3] = alphabet[third & 0x3f];

            // Send the encoded 4-tuple to the output stream.
            out.write(quad);
            lineLength += 4;
            if (lineLength == 0x40) {
                out.println(); // send CR/LF
                lineLength = 0;
            }

            len -= 3;
        }

        // Keep the remaining 1 or 2 bytes pending.
        switch (len) {
            case 1:
                triple[0] = buf[off];
                break;
            case 2:
                triple[0] = buf[off];
                triple[1] = buf[off + 1];
                break;
            default:
                break;
        }
        tripleCount = len;
    }

}
