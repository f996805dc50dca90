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
 * Utility methods for working with streams.
 */
public final class StreamUtils
{
	protected static Logger logger = LoggerFactory.getLogger( 
			decodeString( decodeChars( "" ) ) );
	
	// this is part of overall string decoding support
	private static final String[] stringTable = {
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) ),
        decodeString( decodeChars( "" ) )
    };


	/**
	 * Seek ahead to the specified zip entry.  After calling this method, the
	 * next/current zip entry will be the one with the specified name.
	 * @param zis			the stream to seek
	 * @param entryName		the entry to seek to 
	 * @throws IOException	if the zip entry could not be found, or if any I/O error occurs
	 */
	public static void seekEntry(ZipInputStream zis, String entryName)
			throws IOException
	{
		ZipEntry entry = zis.getNextEntry();
		while (entry != null && !entry.getName().equals(entryName))
		{
			entry = zis.getNextEntry();
		}
		if (entry == null || !entry.getName().equals(entryName))
		{
			throw new IOException(stringTable[3] + entryName + stringTable[2]);
		}
	}
	

	/**
	 * Open the specified zip entry from the specified zip file.  The next/current 
	 * seek ptr for the file will be on the specified entry.
	 * @param f         		the zip file
	 * @param zipEntryName		the name of the entry to fetch
	 * @return	the stream with the entry selected, or null if the file was not found
	 * @throws IOException	if an I/O error occurs
	 */
	public static ZipInputStream openZipEntry(File f, 
			String zipEntryName)
			throws IOException
	{
		ZipInputStream retVal = null;
		try
		{
			retVal = new ZipInputStream(new FileInputStream(f));
			seekEntry(retVal, zipEntryName);
		}
		catch (FileNotFoundException fnfe)
		{
			retVal = null;
			logger.error(stringTable[4] + f);
			fnfe.printStackTrace();
		}
		return retVal;
	}
	

	/**
	 * Read all the bytes from the specified input stream and write them to the 
	 * specified output stream.
	 * @param in		the input stream to copy from
	 * @param out   	the output stream to copy to
	 * @throws IOException  if a problem occurs reading/writing data 
	 */
	public static void copyStream(InputStream in, OutputStream out)
			throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(64 << 10);
		ReadableByteChannel ic = Channels.newChannel(in);
		WritableByteChannel oc = Channels.newChannel(out);
		while (ic.read(buffer) != -1)
		{
			buffer.flip();
			oc.write(buffer);
			buffer.clear();
		}
	}


	/**
	 * Copy the input onto the output, using a buffer.
	 * @param in    		where to get the input from
	 * @param out   		where to place the output bytes
	 * @param bufferSize    the size of the buffer to use
	 * @return  the number of bytes copied
	 * @throws IOException  when a problem occurs reading the input, or 
	 * 						writing the output
	 */
	public static int copyWithBuffer(InputStream in, OutputStream out, int bufferSize)
			throws IOException
	{
        int totalBytesRead = 0;
		byte[] buffer = new byte[bufferSize];
		int bytesRead;
		while (-1 != (bytesRead = in.read(buffer)))
		{
			out.write(buffer, 0, bytesRead);
            totalBytesRead += bytesRead;
		}
        return totalBytesRead;
	}


	/**
	 * Read all bytes of the specified InputStream into a ByteArrayInputStream,
	 * closing the original stream.
	 * @param in	The InputStream to read 
	 * @return	    A ByteArrayInputStream holding all of the original InputStream's
     *              content.
	 * @throws IOException  if an I/O error occurs
	 */
	public static ByteArrayInputStream bufferAsStream(InputStream in)
			throws IOException
	{
		return bufferAsStream(in, true);
	}


    /**
     * Read all bytes of the specified InputStream into a ByteArrayInputStream.
     * @param in    a stream of bytes
     * @param close if true, close the InputStream
     * @return  A ByteArrayInputStream with all the original InputStream's bytes
     * @throws IOException  if an I/O error occurs
     */
    public static ByteArrayInputStream bufferAsStream(InputStream in, boolean close)
            throws IOException
    {
        byte[] bytes = readAllBytes(in, close);
        return new ByteArrayInputStream(bytes);
    }


    /**
	 * Convenience method for calling readAllBytes(in, true)
	 * @see StreamUtils#readAllBytes(java.io.InputStream, boolean)
	 * @param in	The InputStream to read
	 * @return	    A byte array containing all the bytes from the specified InputStream
	 * @throws IOException if a problem occurs reading the InputStream
	 */
	public static byte[] readAllBytes(InputStream in)
			throws IOException
	{
		return readAllBytes(in, true);
	}

	
    /**
	 * Read all of the bytes from the specified InputStream.  This method will
	 * call InputStream.close() before exiting if the closeStream parameter 
	 * is true.
	 * 
	 * @param in	The original InputStream to read
	 * @param closeStream	If true, the InputStream will be closed before exiting
	 * @return	A byte array containing all the bytes from the specified InputStream
	 * @throws IOException if a problem occurs reading the InputStream
	 */
	public static byte[] readAllBytes(InputStream in, boolean closeStream)
			throws IOException
	{
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

		copyStream(in, out);

		if (closeStream)
		{
			in.close();
		}

		return out.toByteArray();
	}
	
	
    /**
     * Close the specified InputStream, and do not throw any Exception.
     * @param stream    the stream to close (may be null)
     */
    public static void closeQuietly(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{
				logger.error(stringTable[5]);
			}
		}
	}

    
    /**
     * Flush and close the specified OutputStream, and do not throw any Exception.
     * @param stream    the stream to close (may be null)
     */
    public static void flushAndCloseQuietly(OutputStream stream)
	{
		if (stream != null)
		{
			try
			{
                stream.flush();
				stream.close();
			}
			catch (Exception e)
			{
				logger.error(stringTable[5]);
			}
		}
	}

    
	/**
	 * Close the specified Reader, without throwing an Exception.
	 * @param reader    the Reader to close
	 */
	public static void closeQuietly(Reader reader)
	{
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch (Exception e)
			{
				logger.error(stringTable[1]);
			}
		}
	}
	

	/**
	 * Close the specified Writer, without throwing an Exception.
	 * @param writer    the Writer to close
	 */
	public static void closeQuietly(Writer writer)
	{
		if (writer != null)
		{
			try
			{
				writer.close();
			}
			catch (Exception e)
			{
				logger.error(stringTable[0]);
			}
		}
	}
	
	
    /**
     * Skip the specified number of bytes, calling skip() until all are skipped.
     * @param in        The InputStream
     * @param numBytes  The number of bytes to skip
     * @throws IOException  if an I/O error occurs
     */
    public static void skipFully(InputStream in, long numBytes)
            throws IOException
    {
		long bytesRemaining = numBytes;
		while (bytesRemaining > 0)
		{
			long skipped = in.skip(bytesRemaining);
			if (skipped <= 0)
			{
				if (in.read() == -1) break;
				skipped = 1;
			}
			bytesRemaining -= skipped;
		}
    }
    
    
	/**
	 * First step of decoding an obfuscated string constant.
	 * @param src	the encoded string
	 * @return the characters to pass to decodeString
	 */
	private static char[] decodeChars(String src)
	{
		char[] cc = src.toCharArray();
		if (cc.length == 1)
		{
			cc[0] ^= 0x19;
		}
		return cc;
	}

	
	/**
	 * Second step of decoding an obfuscated string constant.
	 * @param cc	the characters from decodeChars
	 * @return the decoded, interned String
	 */
	private static String decodeString(char[] cc)
	{
		final int l = cc.length;
		for (int i = 0; i < l; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 119;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 25;
					break;
			}
			cc[i] ^= key;
		}
		return (new String(cc)).intern();
	}
}
