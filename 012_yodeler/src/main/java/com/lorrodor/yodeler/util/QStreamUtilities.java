package com.lorrodor.yodeler.util;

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

/**
 * Stream utility.
 *
 */
public final class QStreamUtilities {

    protected static Logger logger_ = LogManager.getLogger(QStreamUtilities.class);

    /**
     * Sets given inpute stream to given entry name.
     *
     * @param zipInputStream stream to set
     * @param entryName entry name to open
     * @throws IOException if the entry is not found.
     */
    public static void openZipEntry(ZipInputStream zipInputStream, String entryName)
            throws IOException
    {
        // Scans forward from the stream's current position, so entries already passed are not
        // found.
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        while ( zipEntry != null && !zipEntry.getName().equals(entryName) ) {
            zipEntry = zipInputStream.getNextEntry();
        }
        if ( zipEntry == null || !zipEntry.getName().equals(entryName) ) {
            throw new IOException("Zip entry " + entryName + " not found");
        }
    }

    /**
     * Opens the zip file and positions the stream at the given entry.
     *
     * @param file zip file
     * @param entryName entry name to open
     * @return stream positioned at the entry, or null if the file is not found
     */
    public static ZipInputStream getZipInputStream(File file, String entryName)
            throws IOException
    {
        // A missing file returns null rather than throwing; a missing entry still throws
        // IOException and leaves the opened stream unclosed.
        try {
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            openZipEntry(zipInputStream, entryName);
            return zipInputStream;
        } catch (FileNotFoundException e) {
            logger_.error("File not found: " + file);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Neither stream is closed here. Copies through a 64 KiB direct buffer (64 * 0x400 = 65536
     * bytes).
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 0x400);
        // source and destination channels
        final ReadableByteChannel inputChannel = Channels.newChannel(inputStream);
        final WritableByteChannel outputChannel = Channels.newChannel(outputStream);
        // loop until end of input stream is reached
        while ( true ) {
            // fill buffer from input stream
            final int bytesRead = inputChannel.read(buffer);
            // end of source
            if ( bytesRead == -1 ) {
                break;
            }
            // write buffer to dest. channel
            buffer.flip();
            // The write may leave bytes unwritten if the channel accepts only part of the buffer;
            // those are dropped by clear.
            outputChannel.write(buffer);
            buffer.clear();
        }
    }

    /**
     * copy input stream to output stream, returns the total number of bytes
     *
     * @throws IOException
     */
    public static int copy(InputStream input, OutputStream output, final int bufferSize) throws IOException {
        // The count is an int, so totals past Integer.MAX_VALUE bytes overflow.
        byte[] buffer = new byte[bufferSize];
        int count = 0;
        int n = 0;
        while ( -1 != (n = input.read(buffer)) ) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * simple copy, 1 byte at one time
     * @throws IOException
     */
    public static void simpleCopy(InputStream input, OutputStream output) throws IOException {
        int n = 0;
        while ( -1 != (n = input.read()) ) {
            output.write(n);
        }
    }

    /**
     * Converts InputStream to ByteArrayInputStream
     *
     * @param in source
     * @return converted result, a new ByteArrayInputStream
     * @throws IOException
     * @see #convertToByteArrayInputStream(java.io.InputStream,boolean)
     */
    public static ByteArrayInputStream convertToByteArrayInputStream(InputStream in) throws IOException {
        return QStreamUtilities.convertToByteArrayInputStream(in, true);
    }

    /**
     * Converts InputStream to ByteArrayInputStream
     *
     * @param in source
     * @param closeInputStream is closing input required?
     * @return converted result, a new ByteArrayInputStream
     * @throws IOException
     */
    public static ByteArrayInputStream convertToByteArrayInputStream(InputStream in, boolean closeInputStream)
            throws IOException
    {
        byte[] bytes = QStreamUtilities.convertToByteArray(in, closeInputStream);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Converts InputStream to array of bytes
     *
     * @param in source
     * @return converted result, a new byte array
     * @throws IOException
     * @see #convertToByteArray(java.io.InputStream,boolean)
     */
    public static byte[] convertToByteArray(InputStream in) throws IOException {
        return QStreamUtilities.convertToByteArray(in, true);
    }

    /**
     * Converts InputStream to array of bytes
     *
     * @param in source
     * @param closeInputStream is closing input required?
     * @throws IOException
     */
    public static byte[] convertToByteArray(InputStream in, boolean closeInputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        QStreamUtilities.copyStream(in, out);
        if ( closeInputStream ) {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Closes given input stream.
     *
     * @param stream input stream to close
     */
    public static void closeInputStream(InputStream stream) {
        // Close failures are logged and swallowed so this can be called from finally blocks
        // without masking the original exception.
        if ( null != stream ) {
            try {
                stream.close();
            } catch ( Exception e ) {
                logger_.error("Error closing stream");
            }
        }
    }

    /**
     * Closes given output stream.
     *
     * @param stream output stream to close
     */
    public static void closeOutputStream(OutputStream stream) {
        if ( null != stream ) {
            try {
                stream.close();
            } catch ( Exception e ) {
                logger_.error("Error closing stream");
            }
        }
    }

    /**
     * Closes reader.
     */
    public static void closeReader(Reader reader) {
        if ( null != reader ) {
            try {
                reader.close();
            } catch ( Exception e ) {
                logger_.error("Error closing reader");
            }
        }
    }

    /**
     * Closes writer.
     */
    public static void closeWriter(Writer writer) {
        if ( null != writer ) {
            try {
                writer.close();
            } catch ( Exception e ) {
                logger_.error("Error closing writer");
            }
        }
    }

    /**
     * skip may return 0 before end of stream, so a single byte is read when it does; skipping
     * stops at end of stream.
     */
    public static void skipBytes(InputStream in, long count) throws IOException {
        long skipBytes = count;
        while ( skipBytes > 0 ) {
            long skipped = in.skip(skipBytes);
            if ( skipped <= 0 ) {
                if ( in.read() == -1 ) {
                    break;
                }
                skipped = 1;
            }
            skipBytes -= skipped;
        }
    }

}
