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

public class StreamUtil 
{
	protected static Logger log;

	/**
	 * This copies bytes from an InputStream to an OutputStream.  Neither
	 * stream is closed as a result of this copy - the streams must be either
	 * closed by the caller or allowed to be closed by code elsewhere.
	 * 
	 * @param in An open InputStream
	 * @param out An open OutputStream
	 * 
	 * @throws IOException If reading or writing fails.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException 
	{
	       ReadableByteChannel inc = Channels.newChannel(in);
	       WritableByteChannel outc = Channels.newChannel(out);
	       ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
	       while (true)
	       {
	           if (inc.read(buffer) == -1)
	               break;
	           buffer.flip();
	           outc.write(buffer);
	           buffer.clear();
	       }
	}
	
	
	/**
	 * Copies bytes from one stream to the other through a buffer of the
	 * given size.
	 * 
	 * @param in
	 * @param out
	 * @param bufferSize Size of the copy buffer
	 * @return The number of bytes passed through
	 * @throws IOException  If either stream has an error.
	 */
	public static int copyWithBufferSize(InputStream in, OutputStream out, int bufferSize) 
	throws IOException 
	{
		byte[] buffer = new byte[bufferSize];
		int len;
		int numRead = 0;
		while ( -1 != (len = in.read(buffer)) )
		{
			out.write(buffer, 0, len);
			numRead += len;
		}
		
		return numRead;
	}
	
	/**
	 * Reads the whole stream into memory and returns it as a
	 * ByteArrayInputStream.
	 * 
	 * Note that this method closes the input stream.
	 */
	public static ByteArrayInputStream bufferStream(InputStream in) throws IOException
	{
		return bufferStream(in, true);
	}

	/**
	 * Reads the whole stream into memory and returns it as a
	 * ByteArrayInputStream, closing the input stream if asked to.
	 */
	public static ByteArrayInputStream bufferStream(InputStream in, boolean closeStream)
	throws IOException
	{
		byte[] buffer = readBytes(in, closeStream);  
		return new ByteArrayInputStream(buffer);
	}
	
	public static byte[] readBytes(InputStream in) throws IOException
	{
		return readBytes(in, true);
	}
	
	/**
	 * Fetches all the bytes from an input stream, and pushes that into a buffer
	 */
	public static byte[] readBytes(InputStream in, boolean closeStream) 
	throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();  // this will expand as needed
		copy(in, buffer);
		if (closeStream)
		{
			in.close();
		}
		return buffer.toByteArray();
	}
	
	public static void closeQuietly(InputStream toClose)
	{
		try
		{
			if (toClose != null)
			{
				toClose.close();
			}
		}
		catch (Exception e)
		{
			log.error(strings[0]);
		}		
	}
	
	public static void closeQuietly(OutputStream toClose)
	{
		try
		{
			if (toClose != null)
			{
				toClose.flush();
				toClose.close();
			}
		}
		catch (Exception e)
		{
			log.error(strings[0]);
		}		
	}
	
	public static void closeQuietly(Reader toClose)
	{
		try
		{
			if (toClose != null)
			{
				toClose.close();
			}
		}
		catch (Exception e)
		{
			log.error(strings[3]);
		}		
	}
	
	
	public static void closeQuietly(Writer toClose)
	{
		try
		{
			if (toClose != null)
			{
				toClose.close();
			}
		}
		catch (Exception e)
		{
			log.error(strings[1]);
		}		
	}		
		

	/**
	 * Skip over a number of bytes from the InputStream.
	 * 
	 * @param input InputStream to skip
	 * @param total Number of bytes to skip
	 * 
	 * @throws IOException If the InputStream throws one.
	 */
	public static void skipFully(InputStream input, long total) throws IOException 
	{
		while (total > 0)
		{
			long skipped = input.skip(total);
			if (skipped <= 0)
			{
				if (input.read() == -1) break;
				skipped = 1;
			}
			total -= skipped;
		}
	}	
	
	
	/**
	 * Find and jump forward to a named ZipEntry.
	 * 
	 * @param inputStream ZipInputStream to search
	 * @param entryName Name of the entry to do the search for
	 * 
	 * @throws IOException If the entry is not found (the stream is then exhausted)
	 */
	public static void skipToEntry(ZipInputStream inputStream, java.lang.String entryName) 
	throws IOException
	{
		ZipEntry current = inputStream.getNextEntry();
		while ( current != null && !current.getName().equals(entryName) )
		{
			current = inputStream.getNextEntry();
		}
		
		if (! ( current != null && current.getName().equals(entryName))) throw new IOException(strings[5] + entryName + strings[4]);
	}
	
	
	/**
	 * Open a ZipInputStream to find and jump forward to the named ZipEntry.
	 * A missing file is logged rather than thrown.
	 * 
	 * @param zippedFile
	 * @param entryName
	 * @return An open input stream to the zip file, or a null if the file was 
	 *         not found.
	 * @throws IOException If the entry is not found or reading fails
	 */
	public static ZipInputStream openZipEntry(File zippedFile, java.lang.String entryName)
	throws IOException
	{
		ZipInputStream zipFile = null;
		try 
		{
			zipFile = new ZipInputStream( new FileInputStream(zippedFile) );
			skipToEntry(zipFile, entryName);
		} 
		catch (FileNotFoundException e) 
		{
			zipFile = null;
			log.error(strings[2] + zippedFile);
			e.printStackTrace();
		
		}
		
		return zipFile;
	}
	
	private static final String[] strings;
	static {
		int index = 0;
		String[] str = new String[6];
		
		str[index++] = StreamUtil.decodeString(StreamUtil.decodeChars(""));
		str[index++] = StreamUtil.decodeString(StreamUtil.decodeChars(""));
		str[index++] = StreamUtil.decodeString(StreamUtil.decodeChars(""));
		str[index++] = StreamUtil.decodeString(StreamUtil.decodeChars(""));
		str[index++] = StreamUtil.decodeString(StreamUtil.decodeChars(""));
		str[index++] = StreamUtil.decodeString(StreamUtil.decodeChars(""));
		strings = str;
		log = Flags.getLogger(StreamUtil.decodeString(StreamUtil.decodeChars("")));
	}
	private static char[] decodeChars(String str) {
		char[] c = str.toCharArray();
		if (c.length == 1)
			c[0] ^= 0x4d;
		return c;
	}
	private static String decodeString(char[] c) {
		for (int i = 0, l = c.length; i < l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 77;
					break;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}
}
