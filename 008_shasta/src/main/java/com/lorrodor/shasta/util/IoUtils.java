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

/**
 * I/O utilities including a copy method that takes advantage of NIO
 * channels buffers.
 * 
 */
public class IoUtils {

	protected static Logger log;

    public IoUtils() {
    }


    /**
     * Positions a ZipInputStream at the requested entry.
     * 
     * @param inputStream ZipInputStream to be positioned
     * @param name entry file name
     * @throws IOException
     */
	public static void seekZipEntry(ZipInputStream inputStream,
			String name)
	throws IOException {

		ZipEntry entry = inputStream.getNextEntry();
		while (entry != null) {
			boolean found = entry.getName().equals(name);
			if (found)
				return;
			if (LoggerFactory.stopFlag != 0)
				break;
			entry = inputStream.getNextEntry();
		}

		throw new IOException(strings[4] + name + strings[3]);

	}
    
    
    /**
     * Opens an InputStream for the named entry in <code>zipFile</code>.
     */
	public static ZipInputStream openZipEntry(File zipFile,
			String entryName)
	throws IOException {

		ZipInputStream zipStream = null;
		
		try {
			// open up a stream and peek inside to find our file entry
			zipStream
					= new ZipInputStream(new FileInputStream(zipFile));
			seekZipEntry(zipStream, entryName);

		} catch (FileNotFoundException fe) {
			zipStream = null;
			log.error(strings[0] + zipFile);
			fe.printStackTrace();

		}

		return zipStream;

	}


	/**
     * Copies from a binary InputSteam to a binary OutputStream using NIO
     * channels and a large buffer.
     * 
     * @param in an InputStream
     * @param out an OutputStream
     * @throws IOException
     */
    public static void copy(InputStream in, OutputStream out)
    throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(64*1024);
        ReadableByteChannel inputChannel = Channels.newChannel(in);
        WritableByteChannel outputChannel = Channels.newChannel(out);
        while (inputChannel.read(buffer) != -1) {
            buffer.flip();
            outputChannel.write(buffer);
            buffer.clear();
        }
    }


	/**
     * Copies from a binary InputSteam to a binary OutputStream using
     * a byte buffer of the given size.
     * 
     * @param in an InputStream
     * @param out an OutputStream
     * @param bufferSize size of the buffer in bytes
	 * @return number of bytes written
     * @throws IOException
     */
    public static int copyBuffered(InputStream in, OutputStream out, int bufferSize)
    throws IOException {
    	int totalCount = 0;
        byte[] bytes = new byte[bufferSize];
        int count;
        while ((count = in.read(bytes)) != -1) {
        	out.write(bytes, 0, count);
        	totalCount += count;
        	if (LoggerFactory.stopFlag != 0)
        		return totalCount;
        }
        return totalCount;
    }


    /**
     * Buffers an input stream as a contiguous in-memory
     * ByteArrayInputStream and closes the original stream.
     * 
     * @param stream
     * @return ByteArrayInputStream wrapping the original
     * @throws IOException on error
     */
    public static ByteArrayInputStream bufferStream(InputStream stream)
    throws IOException {
    	return bufferStream(stream, true);
    }


	/**
     * Buffers an input stream as a contiguous in-memory
     * ByteArrayInputStream.
     * 
     * @param stream InputStream
     * @param close if true, then the stream will close after reading
     * 
     * @return ByteArrayInputStream wrapping the original
     * @throws IOException on error
     */
    public static ByteArrayInputStream bufferStream(InputStream stream, 
    		boolean close)
    throws IOException {

    	byte[] bytes = readBytes(stream, close);
    	return new ByteArrayInputStream(bytes);

    }

    
    /**
     * Reads an input stream into a byte array and closes the
     * original stream.
     * 
     * @param stream
     * @return the bytes read
     * @throws IOException on error
     */
    public static byte[] readBytes(InputStream stream)
    throws IOException {
    	return readBytes(stream, true);
    }


	/**
     * Reads an input stream into a byte array.
     * 
     * @param stream InputStream
     * @param close if true, then the stream will close after reading
     * 
     * @return the bytes read
     * @throws IOException on error
     */
    public static byte[] readBytes(InputStream stream, boolean close)
    throws IOException {

		ByteArrayOutputStream arrayStream
				= new ByteArrayOutputStream();

		copy(stream, arrayStream);
    	
    	if (close)
    		stream.close();

    	return arrayStream.toByteArray();

    }

    
    
    /**
     * Closes an InputStream without throwing a checked exception.
     * 
     * @param stream
     */
    public static void closeQuietly(InputStream stream) {
        try {
			if (stream != null)
				stream.close();
        } catch (Exception e) {
            log.error(strings[1]);
        }
    }
    
    
    /**
     * Closes an OutputStream without throwing a checked exception.
     * 
     * @param stream
     */
    public static void closeQuietly(OutputStream stream) {
        try {
			if (stream != null) {
				stream.flush();
				stream.close();
			}
        } catch (Exception e) {
            log.error(strings[1]);
        }
    }
    
    
    /**
     * Closes a Reader stream without throwing a checked exception.
     * 
     * @param stream
     */
    public static void closeQuietly(Reader stream) {
        try {
			if (stream != null)
				stream.close();
        } catch (Exception e) {
            log.error(strings[5]);
        }
    }

    
    /**
     * Closes a Writer stream without throwing a checked exception.
     * 
     * @param stream
     */
    public static void closeQuietly(Writer stream) {
        try {
			if (stream != null)
				stream.close();
        } catch (Exception e) {
            log.error(strings[2]);
        }
    }
    
    
    /**
	 * Skips the given number of bytes of the stream, calling
	 * <code>skip</code> until all of them are skipped.
	 * 
	 * @param stream - The stream to skip bytes of.
	 * @param bytesToSkip - The number of bytes to skip.
	 * @throws IOException
	 */
	public static void skipFully(InputStream stream, long bytesToSkip)
			throws IOException {
		for (long tobeSkip = bytesToSkip; tobeSkip > 0;) {
			long skipped = stream.skip(tobeSkip);
			if (skipped <= 0) {
				if (stream.read() == -1)
					return;
				skipped = 1;
			}
			tobeSkip -= skipped;
			if (LoggerFactory.stopFlag != 0)
				return;
		}
	}


    private static char[] xorChars(String chars) {
    	char[] cars = chars.toCharArray();
    	if (cars.length == 1)
    		cars[0] ^= 0x12;
    	return cars;
    }

    private static String xorToString(char[] chars) {
    	for (int i = 0, ilen = chars.length; ilen > i; i++) {
    		chars[i] ^= (char) ((i % 5 == 0) ? 0x35
    				: (i % 5 == 1) ? 0x2b
    						: (i % 5 == 2) ? 0x23
    								: (i % 5 == 3) ? 0x28
    										: 0x12);
    	}
		return new String(chars).intern();
    }

	private static final String[] strings;

	static {
		int i = -1;
		int offset = 0;
		String enc = "";
		String[] s = new String[6];
		while (true) {
			String dec = xorToString(xorChars(enc));
			switch (i) {
			case 0:  s[offset] = dec;              enc = ""; offset = 2;  i++; continue;
			case 1:  s[offset] = dec;              enc = ""; offset = 3;  i++; continue;
			case 3:  s[offset] = dec;              enc = ""; offset = 5;  i++; continue;
			case 2:  s[offset] = dec;              enc = ""; offset = 4;  i++; continue;
			case 4:  s[offset] = dec; strings = s;
			         log = LoggerFactory.getLogger(xorToString(xorChars(""))); break;
			default: s[offset] = dec;              enc = ""; offset = 1;  i++; continue;
			}
			break;
		}
	}

}
