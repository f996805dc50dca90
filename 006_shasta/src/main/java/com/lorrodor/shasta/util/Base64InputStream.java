package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that decodes Base64 data read from an underlying stream.
 */
public class Base64InputStream extends InputStream
{
    /**
     * Constructor. Decode Base64 from the given InputStream.
     *
     * @param inputstream Base64 Data Stream
     */
    public Base64InputStream(InputStream inputstream)
    {
        source = inputstream;
    }

    /**
     * A Base64 InputStream does not support mark().
     *
     * @return false
     */
    public boolean markSupported()
    {
        return false;
    }

    /**
     * Marks this stream as finished; the underlying stream is left open.
     */
    public void close() throws IOException
    {
        eof = true;
    }

    /**
     * Conservative guess of available bytes.
     *
     * @return the number of decoded bytes still buffered
     */
    public int available() throws IOException
    {
        // don't know what we have left, but we can never have more than this.
        return (3 - pos);
    }


    /** underlying stream to read encoded data from. */
    InputStream source;

    /** Buffer of characters being decoded. Four characters make one triple. */
    byte[] encoded = new byte[4];

    /** Buffer of decoded bytes. */
    byte[] decoded = new byte[3];

    /** Next character to return in decoded. */
    int pos = 3;

    /** true once we have reached EOF. */
    boolean eof = false;

    /** Returns the next decoded byte, or -1 at the end of the data. */
    public int read() throws IOException
    {
        if (pos == 3 && (eof || decodeQuad())) // is our buffer empty?
        {
            eof = true;
            return (-1);
        }
        return (decoded[pos++] & 0xFF);
    }

    /** Fills dest[] with up to len decoded bytes from the underlying stream. */
    public int read(byte[] dest, int off, int len) throws IOException
    {
        int gulped = 0;

        while (gulped < len)
        {
            if (pos == 3 && (eof || decodeQuad()))
            {
                eof = true;
                return ((gulped == 0) ? -1 : gulped);
            }
            dest[off + gulped++] = decoded[pos++];
        }
        return (gulped);
    }

    /**
     * Decodes the next quad from the underlying stream into decoded[].
     * Returns true when the underlying stream has ended.
     */
    final boolean decodeQuad() throws IOException
    {
        int a, b, c, d;

        // read 4 chars, skipping line breaks and spaces
        int count = 0, i = 0;

        while (count != 4)
        {
            i = source.read(encoded, count, (4 - count));
            if (i == -1)
                return (true);
            int k = count;
            for (int j = count; j < count + i; j++)
            {
                if (!(encoded[j] == (byte)'\n' ||
                      encoded[j] == '\r'       ||
                      encoded[j] == ' '))
                    encoded[k++] = encoded[j];
            }
            count = k;
        }
        // map the four characters to their 6-bit values
        a = decodeTable[encoded[0] & 0xFF];
        b = decodeTable[encoded[1] & 0xFF];
        c = decodeTable[encoded[2] & 0xFF];
        d = decodeTable[encoded[3] & 0xFF];
        decoded[0] = (byte)((a << 2) | (b >>> 4));
        decoded[1] = (byte)((b << 4) | (c >>> 2));
        decoded[2] = (byte)((c << 6) | d);

        if (encoded[3] != '=')
        {
            pos = 0;
            return (false);
        }
        // either one or two bytes of padding given.
        if (encoded[2] == '=')
        {
            decoded[2] = decoded[0];
            pos = 2;
            eof = true;
            return (false);
        }
        decoded[2] = decoded[1];
        decoded[1] = decoded[0];
        pos = 1;
        eof = true;
        return (false);
    }

    /** Character decoding table. Maps ASCII to the 6 bit Base64 equivalent. */
    private static final byte[] decodeTable = new byte[256];

    /** Static initializer. */
    static
    {
        for (int i = 0; i < decodeTable.length; i++)
            decodeTable[i] = -1;

        int value = (int)0;

        for (char c = 'A'; c <= 'Z'; c++)
            decodeTable[c] = (byte)(value++);

        for (char c = 'a'; c <= 'z'; c++)
            decodeTable[c] = (byte)(value++);

        for (char c = '0'; c <= '9'; c++)
            decodeTable[c] = (byte)(value++);

        decodeTable['+'] = (byte)(value++);
        decodeTable['/'] = (byte)(value++);
    } // static{}
}
