/*
 * Static helpers for stream chores: finding a named entry inside a zip file, copying one stream
 * into another, reading a whole stream into memory, skipping a fixed number of bytes and closing
 * streams, readers and writers while logging failures instead of throwing. readAllBytes and
 * wrapInMemoryStream build on copy. openZipEntry builds on advanceToEntry. The log and exception
 * messages come from a string table that is decoded once when the class loads.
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

public class StreamUtils
{
	protected static Logger logger = LogConfig.getLogger(StreamUtils.class.getName());
	
	
	/**
	 * Calls getNextEntry until an entry's name equals path exactly. On success the stream is
	 * positioned at that entry's data, so the next reads return its bytes. If no entry matches,
	 * the stream has been read past its last entry and an IOException naming the path is thrown.
	 */
	public static void advanceToEntry(ZipInputStream zis, String path)
			throws IOException
	{
		ZipEntry zipEntry = zis.getNextEntry();
		while (zipEntry != null) {
			if (zipEntry.getName().equals(path)) {
				break;
			} else {
				zipEntry = zis.getNextEntry();
			}
		}
		if (zipEntry == null || !zipEntry.getName().equals(path)) {
			throw new IOException(strings[4] + path + strings[3]);
		}
	}
	
	/**
	 * A missing file is logged and gives null, while a file without the entry throws the
	 * IOException from advanceToEntry.
	 */
	public static ZipInputStream openZipEntry(File f, String path)
			throws IOException
	{
		ZipInputStream zis = null;
		try
		{
			zis = new ZipInputStream(new FileInputStream(f));
			advanceToEntry(zis,path);
		}
		catch (FileNotFoundException e)
		{
			zis = null;
			logger.error(strings[1]+f);
			e.printStackTrace();
		}
		return zis;
	}
	
	
	/**
	 * copy an InputStream into an OutputStream
	 * 
	 */
	public static void copy(InputStream in, OutputStream out)
			throws IOException
	{
		// A 64 KiB direct buffer; flip makes the bytes just read writable, and clear readies it
		// for the next read. Neither stream is closed.
		ByteBuffer b = ByteBuffer.allocateDirect(64 * 1024);
		ReadableByteChannel rder = Channels.newChannel(in);
		WritableByteChannel wter = Channels.newChannel(out);
		while (rder.read(b) != -1)
		{
			b.flip();
			wter.write(b);
			b.clear();
		}
	}
	
	
	
	/**
	 * blocksize sets both the array size and the most bytes moved per loop; the return value is
	 * the sum of all chunk sizes, for example 10 bytes with blocksize 4 copied as 4+4+2 returns
	 * 10.
	 */
	public static int copyBuffered(InputStream in, OutputStream out, int blocksize)
			throws IOException
	{
		byte[] buffer = new byte[blocksize];
		int totalbytes = 0;
		int bytes;
		while (-1 != (bytes = in.read(buffer)))
		{
			out.write(buffer, 0, bytes);
			totalbytes += bytes;
		}
		return totalbytes;
	}
	
	
	 /**
	 * read bytes of input into memory into a ByteArrayInputStream.<br>
	 * closes the given InputStream
	 * 
	 * @param in
	 * @return ByteArrayInputStream
	 * @throws IOException
	 */
	public static ByteArrayInputStream wrapInMemoryStream(InputStream in)
			throws IOException
	{
		return wrapInMemoryStream(in, true);
	}
	
	
	/**
	 * read bytes of input into memory into a ByteArrayInputStream.<br>
	 * 
	 * @param in
	 * @param close
	 *            - flag to close the given InputStream
	 * @return
	 * @throws IOException
	 */
	public static ByteArrayInputStream wrapInMemoryStream(InputStream in, boolean close)
			throws IOException
	{
		// The whole remaining input is held in memory before the ByteArrayInputStream is created.
		byte[] buffer = readAllBytes(in, close);
		return new ByteArrayInputStream(buffer);
	}
	
	
	/**
	 * read all remaining bytes into a byte[] array.<br>
	 * closes the InputStream
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] readAllBytes(InputStream in)
			throws IOException
	{
		return readAllBytes(in, true);
	}
	
	
	/**
	 * read all remaining bytes into a byte[] array.
	 * 
	 * @param in
	 * @param close
	 *            - flag to close the InputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] readAllBytes(InputStream in, boolean close)
			throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The input is closed only after copy returns normally; if copy throws, the stream stays
		// open.
		copy(in,out);
		if(close)
			in.close();
		return out.toByteArray();
	}

	
	/**
	 * A null stream is ignored, and a close failure is logged, not rethrown.
	 */
	public static void closeInput(InputStream stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			logger.error(strings[0]);
		}
	}
	
	
	/**
	 * flush and close an OutputStream, logging exceptions
	 */
	public static void flushAndClose(OutputStream out) {
		try {
			if (out != null) {
				// Flushing before closing pushes any buffered bytes out while the stream is still
				// open.
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			logger.error(strings[0]);
		}
	}
	
	
	public static void closeReader(Reader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			logger.error(strings[5]);
		}
	}
	
	
	public static void closeWriter(Writer writer) {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (Exception e) {
			logger.error(strings[2]);
		}
	}
	
	
	/**
	 * skip the specified number of bytes in the given InputStream
	 * @param in
	 * @param skipBytes
	 * @throws IOException
	 */
	public static void skipFully(InputStream in, long skipBytes)
			throws IOException
	{
		long n = skipBytes;
		while (n > 0)
		{
			n = n - in.skip(n);
		}
	}
	
	
	/**
	 * Decoded log and exception texts: index 0 for input and output close failures, 1 for a
	 * missing zip file, 2 for writers, 3 and 4 around the entry path, 5 for readers.
	 */
	private static final String[] strings;
	// decodes the XOR-encoded string table
	static
	{
		int stringCount=6 ;
		String[] a_strings = new String[stringCount];
		String a_string = "";
		int i = 0;

		do
		{


			switch(i)
			{
				case 0:
					a_string = "¨2¢5½9Â3";
					break;
				case 1:
					a_string = "ê5é+à%ß/Ü:Û9î%";
					break;
				case 2:
					a_string = "è-ï<ã?×>";
					break;
				case 3:
					a_string = "ê5í)ö66wìñ(ãðçý";
					break;
				case 4:
					a_string = "¹Å°è¹õ¾õ¹Õé¸Å";
					break;
				case 5:
					a_string = "ë9ö=û8";
					break;
			}


			char[] stringCharArray = a_string.toCharArray();
			int stringLength = stringCharArray.length;
			for (int i2 = 0; i2 < stringLength; i2++)
			{
				char current = stringCharArray[i2];
				int key;
				switch(i2 % 5)
				{
					case 0:
						key = 0x3d;
						break;
					case 1:
						key =  0x15;
						break;
					case 2:
						key =  0x6b;
						break;
					case 3:
						key =  0x4c;
						break;
					default:
						key =  0x67;
						break;
				}
				// Each char is XORed with one of five keys picked by its position modulo 5, and
				// the result is interned.
				stringCharArray[i2] = (char)(current ^ key);
			}

			String a_DecodedString = new String(stringCharArray).intern();
			a_strings[i] = a_DecodedString;
			if (++i >= stringCount) break;
		} while (true);

		strings = a_strings;
	}



	/**
	 * A one-char string has its char XORed with 0x67. Longer strings are returned as plain char
	 * arrays.
	 */
	private static char[] toXorChars(String unframed)
	{
		char[] chars = unframed.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x67;
		}
		return chars;
	}

	/**
	 * Changes the given array in place with the same five position keys as the static table, then
	 * builds an interned String from it.
	 */
	private static String xorToString(char[] xorChars)
	{

		int xorCharLength = xorChars.length;
		for (int i = 0; i < xorCharLength; i++)
		{
			char xorChar = xorChars[i];
			int key;
			switch(i % 5)
			{
				case 0:
					key = 0x3d;
					break;
				case 1:
					key =  0x15;
					break;
				case 2:
					key =  0x6b;
					break;
				case 3:
					key =  0x4c;
					break;
				default:
					key =  0x67;
					break;
			}
			xorChars[i] = (char)(xorChar ^ key);
		}
		return new String(xorChars).intern();

	}

}
