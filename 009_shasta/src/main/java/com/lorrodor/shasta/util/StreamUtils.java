/*
 * Stream helpers for copying, buffering, closing and finding zip entries, with the log name and
 * messages decoded at class load. readAllBytes drains a stream into memory through copyStream, and
 * bufferStream wraps that array in a ByteArrayInputStream. The one-argument forms close the input.
 * seekZipEntry moves a ZipInputStream to a named entry, and openZipEntry opens a file and seeks
 * within it. The closeQuietly overloads ignore null and log close failures instead of throwing.
 */
package com.lorrodor.shasta.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class StreamUtils
{
    /**
     * Each stored text goes through prepare, then decode, before the static fields are set.
     */
    protected static Logger log = LogManager.getLogger(decode(prepare(
            "")));
    /**
     * Index use below: 0 for stream close failures, 1 for a missing file, 2 and 3 around the entry
     * name in the seek error, 4 for readers and 5 for writers.
     */
    private static String messages[] = {
        decode(prepare("")), decode(prepare(""))
        , decode(prepare(""))
        , decode(prepare("")), decode(prepare("")), decode(prepare(
            ""))
    };

    public StreamUtils()
    {
    }

    public static void seekZipEntry(ZipInputStream zis, String entryName)
        throws IOException
    {
        ZipEntry entry;
        // Each getNextEntry call moves past the previous entry, so on a match the stream sits at
        // the start of that entry's data. Names must match exactly, including any directory
        // prefix.
        for(entry = zis.getNextEntry(); entry != null && !entry.getName().equals(entryName); entry = zis.getNextEntry());
        // Reaching the end of the archive leaves entry null, which raises an IOException naming
        // the missing entry.
        if(entry == null || !entry.getName().equals(entryName))
            throw new IOException((new StringBuilder(String.valueOf(messages[2]))).append(entryName).append(messages[3]).toString());
        else
            return;
    }

    public static ZipInputStream openZipEntry(File file, String entryName)
        throws IOException
    {
        ZipInputStream zis = null;
        try
        {
            // A missing file is logged and gives a null return, but a missing entry still throws
            // IOException to the caller.
            zis = new ZipInputStream(new FileInputStream(file));
            seekZipEntry(zis, entryName);
        }
        catch(FileNotFoundException e)
        {
            log.error((new StringBuilder(String.valueOf(messages[1]))).append(file).toString());
            e.printStackTrace();
        }
        return zis;
    }

    public static void copyStream(InputStream in, OutputStream out)
        throws IOException
    {
        // One 64 KiB direct buffer is reused: flip exposes the bytes just read for writing, and
        // clear readies it for the next read. Neither stream is closed here.
        ByteBuffer buf = ByteBuffer.allocateDirect(65536);
        ReadableByteChannel channel1 = Channels.newChannel(in);
        WritableByteChannel channel2 = Channels.newChannel(out);
        do
        {
            // The loop ends only at end of stream, when read returns -1.
            if(channel1.read(buf) == -1)
                break;
            buf.flip();
            channel2.write(buf);
            buf.clear();
        } while(true);
    }

    public static int copyStreamChunked(InputStream in, OutputStream out, int chunkSize)
        throws IOException
    {
        byte buf[] = new byte[chunkSize];
        int numBytes;
        int totBytes;
        // Returns the total copied. For example, 10000 bytes with chunkSize 4096 and full reads
        // copies 4096, 4096 and 1808 bytes and returns 10000. chunkSize must be positive, and
        // neither stream is closed.
        for(totBytes = 0; -1 != (numBytes = in.read(buf)); totBytes += numBytes)
            out.write(buf, 0, numBytes);

        return totBytes;
    }

    public static ByteArrayInputStream bufferStream(InputStream in)
        throws IOException
    {
        return bufferStream(in, true);
    }

    public static ByteArrayInputStream bufferStream(InputStream in, boolean closeInput)
        throws IOException
    {
        byte bytes[] = readAllBytes(in, closeInput);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        return bais;
    }

    public static byte[] readAllBytes(InputStream in)
        throws IOException
    {
        return readAllBytes(in, true);
    }

    public static byte[] readAllBytes(InputStream in, boolean closeInput)
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copyStream(in, baos);
        // Closing happens only after a successful copy; if copyStream throws, the input stays open
        // even when closeInput is true.
        if(closeInput)
            in.close();
        byte b[] = baos.toByteArray();
        return b;
    }

    public static void closeQuietly(InputStream in)
    {
        // Any exception from close is logged with message 0 and swallowed, never rethrown.
        if(in != null)
            try
            {
                in.close();
            }
            catch(Exception x)
            {
                log.error(messages[0]);
            }
    }

    public static void closeQuietly(OutputStream out)
    {
        if(out != null)
            try
            {
                out.close();
            }
            catch(Exception x)
            {
                log.error(messages[0]);
            }
    }

    public static void closeQuietly(Reader in)
    {
        if(in != null)
            try
            {
                in.close();
            }
            catch(Exception x)
            {
                log.error(messages[4]);
            }
    }

    public static void closeQuietly(Writer out)
    {
        if(out != null)
            try
            {
                out.close();
            }
            catch(Exception x)
            {
                log.error(messages[5]);
            }
    }

    // First step of the string decoding: single-character strings get an extra XOR
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x13;
        return chars;
    }

    // Second step of the string decoding: five-value repeating XOR
    private static String decode(char[] chars)
    {
        // The array from prepare is changed in place before being turned into an interned String.
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 67;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 94;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 19;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
