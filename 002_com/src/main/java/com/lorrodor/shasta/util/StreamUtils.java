/*
 * Static helpers for moving bytes between streams: positioning a zip stream at a named entry,
 * copying through an NIO buffer or a plain byte array, draining a stream into memory, skipping
 * bytes and closing streams without throwing. readBytes and bufferStream build on copy, and
 * openZipEntry builds on seekZipEntry. Texts for exceptions and log messages come from the strings
 * table, which is filled once when the class loads.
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

import org.apache.log4j.Logger;

public class StreamUtils {

    protected static Logger log = LoggerUtils.getLogger(decode(unmask("")));

    /**
     * Reads entries one after another until one's name equals name exactly, leaving the stream
     * positioned at that entry's data. If the entries run out it throws an IOException carrying
     * the name; the stream is left consumed and is not closed here.
     */
    public static void seekZipEntry(ZipInputStream zis, String name)
            throws IOException {

        ZipEntry ze = zis.getNextEntry();

        while (!((ze == null) || (ze.getName().equals(name)))) {
            ze = zis.getNextEntry();
        }

        if (ze == null || !ze.getName().equals(name)) {
            throw new IOException(strings[1] + name + strings[0]);
        }
    }

    /**
     * Wraps the file in a zip stream already positioned at the named entry. A missing file is
     * logged and yields null rather than an exception, so callers must check for null. A missing
     * entry still surfaces as the IOException from seekZipEntry.
     */
    public static ZipInputStream openZipEntry(File file, String name) throws IOException {
        ZipInputStream fileResourceStream = null;

        try {
            fileResourceStream = new ZipInputStream(new FileInputStream(file));
            seekZipEntry(fileResourceStream, name);
        } catch (FileNotFoundException e) {
            fileResourceStream = null;

            log.error(strings[3] + file);

            e.printStackTrace();
        }

        return fileResourceStream;
    }

    /**
     * Copies until end of stream through a 64 KiB direct buffer wrapped in channels; neither
     * stream is closed.
     */
    public static void copy(InputStream in, OutputStream out)
            throws IOException {

        ByteBuffer bb = ByteBuffer.allocateDirect(1024 * 64);

        ReadableByteChannel inCh = Channels.newChannel(in);
        WritableByteChannel outCh = Channels.newChannel(out);

        // Only -1 ends the loop; a read of zero bytes simply repeats.
        while (inCh.read(bb) != -1) {
            // flip limits the write to the bytes just read, and clear makes the whole buffer
            // writable for the next read; without them data would be skipped or written twice.
            bb.flip();
            outCh.write(bb);
            bb.clear();
        }
    }

    /**
     * Copies through a reusable array and returns the total number of bytes moved. The value
     * passed as kilobytes becomes the array length in bytes, so passing 8 gives an 8-byte buffer.
     */
    public static int copyBuffered(InputStream in, OutputStream out,
            int kilobytes) throws IOException {
        final int BUF_SIZE = kilobytes;
        byte[] buf = new byte[BUF_SIZE];

        int sizeTransferred = 0;

        for (int nRead; -1 != (nRead = in.read(buf));) {
            out.write(buf, 0, nRead);

            sizeTransferred += nRead;
        }

        return sizeTransferred;
    }

    /**
     * Returns an in-memory, re-readable copy of the whole stream and closes the source.
     */
    public static ByteArrayInputStream bufferStream(InputStream in)
            throws IOException {

        return bufferStream(in, true);
    }

    public static ByteArrayInputStream bufferStream(InputStream in,
            boolean closeStream) throws IOException {

        byte[] buf = readBytes(in, closeStream);

        return new ByteArrayInputStream(buf);
    }

    public static byte[] readBytes(InputStream in) throws IOException {

        return readBytes(in, true);
    }

    /**
     * Drains the stream into a growing in-memory buffer with copy. The input is closed only when
     * closeStream is true and the copy succeeded; if copy throws, the stream stays open.
     */
    public static byte[] readBytes(InputStream in, boolean closeStream)
            throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        StreamUtils.copy(in, out);

        if (closeStream) {
            in.close();
        }

        byte[] buf = out.toByteArray();

        return buf;
    }

    /**
     * A null stream is ignored, and any exception from close is logged instead of rethrown, so
     * this suits cleanup code.
     */
    public static void closeQuietly(InputStream in) {

        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                log.error(strings[2]);
            }
        }

    }

    /**
     * Flushes first so buffered bytes are pushed out before the close.
     */
    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
                log.error(strings[2]);
            }
        }
    }

    public static void closeQuietly(Reader r) {
        if (r != null) {
            try {
                r.close();
            } catch (Exception e) {
                log.error(strings[5]);
            }
        }
    }

    public static void closeQuietly(Writer w) {
        if (w != null) {
            try {
                w.close();
            } catch (Exception e) {
                log.error(strings[4]);
            }
        }
    }

    /**
     * skip may skip fewer bytes than asked, so the loop repeats until the full count is consumed;
     * zero or negative counts do nothing.
     */
    public static void skipFully(InputStream input, long toSkip) throws IOException {

        long remain = toSkip;

        while (remain > 0) {
            long n = input.skip(remain);
            remain -= n;
        }
    }

    /**
     * Message texts used by the error paths above, looked up by index.
     */
    private static final String[] strings;

    static {
        // One buffer is reused for every entry and cleared after each copy.
        StringBuffer buf = new StringBuffer();

        // index 0
        buf.append(decode(unmask("")));
        strings = new String[6];
        strings[0] = buf.toString();
        buf.setLength(0);

        // index 1
        buf.append(decode(unmask("")));
        strings[1] = buf.toString();
        buf.setLength(0);

        // index 2
        buf.append(decode(unmask("")));
        strings[2] = buf.toString();
        buf.setLength(0);

        // index 3
        buf.append(decode(unmask("")));
        strings[3] = buf.toString();
        buf.setLength(0);

        // index 4
        buf.append(decode(unmask("")));
        strings[4] = buf.toString();
        buf.setLength(0);

        // index 5
        buf.append(decode(unmask("")));
        strings[5] = buf.toString();
        buf.setLength(0);

    }

    // First step of decoding a string constant: short inputs get an extra XOR on the first char.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x77);
        }

        return chars;
    }

    // Second step of decoding a string constant: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x7f);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x19);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x16);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x55);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x77);
            }
        }

        // intern makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
