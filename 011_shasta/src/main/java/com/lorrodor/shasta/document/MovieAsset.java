/*
 * Holds one Flash movie as raw bytes inside a document tree, loading them lazily from the parent
 * zip entry named after the item and writing them back unchanged. A parsed Movie, the frame size
 * and a CRC are derived from the bytes on demand and cached. Parsing passes the bytes from
 * SWFReader to SWFTagParser to MovieBuilder. The CRC and size also travel through XML attributes
 * in writeItem and readItem, so they can be known without reading the bytes.
 */
package com.lorrodor.shasta.document;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.SwfSize;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class MovieAsset extends BaseItem
{
	private static Logger log;
	public static final String crcAttr;
	public static final String widthAttr;
	public static final String heightAttr;
	
	/**
	 * Zero means not computed yet; getCrc recalculates whenever it is zero.
	 */
	private long crc;
	/**
	 * Comes from the constructor, from readItem, or from the movie header read by getSize.
	 */
	private Dimension size;
	/**
	 * Raw file content, from which the parsed movie, size and CRC are all derived.
	 */
	private byte[] bytes;
	private Movie movie;
	
	
	
	public MovieAsset()
	{
		this.bytes = null;
		this.movie = null;
		this.crc = 0;
	}
	
	
	
	/**
	 * Supplying the size up front spares getSize from reading the header; the array reference is
	 * stored as given.
	 */
	public MovieAsset(byte[] bytes, Dimension size)
	{
		this.bytes = bytes;
		this.size = size;
		this.movie = null;
		this.crc = 0;
	}
	
	
	
	public DocumentType getType()
	{
		return FolderDocumentType.INSTANCE;
	}
	
	
	
	/**
	 * After super.equals, compares class, extension and cached CRC before the byte-by-byte check;
	 * getBytes may load both arrays from their parents.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(super.equals(obj))
			return true;
		if((obj == null) || (obj.getClass() != getClass()))
			return false;
		
		MovieAsset that = (MovieAsset)obj;
		
		if(!this.getDefaultExtension().equalsIgnoreCase(that.getDefaultExtension()))
			return false;
		if(this.getCrc() != that.getCrc())
			return false;
		
		byte[] thatBytes = that.getBytes();
		byte[] thisBytes = this.getBytes();
		
		if(thisBytes.length != thatBytes.length)
			return false;
		
		for(int i = 0; i < thisBytes.length; i++)
		{
			if(thisBytes[i] != thatBytes[i])
				return false;
		}
		
		return true;
	}
	
	
	
	
	/**
	 * Copies the size, but the clone holds the same byte array and Movie objects; getMovie parses
	 * the bytes here if no movie was cached.
	 */
	@Override
	public Object clone()
	{
		MovieAsset clone = (MovieAsset)super.clone();
		if(this.size != null)
			clone.size = (Dimension)this.size.clone();
		clone.bytes = this.getBytes();
		clone.movie = this.getMovie();
		return clone;
	}
	
	

	/**
	 * Reads the whole file into memory; the name is set only after the read succeeds.
	 */
	public void loadFile(com.lorrodor.shasta.compat.Task task, File source) throws Exception
	{
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(source));
			this.bytes = StreamUtils.readAllBytes(in, false);
			this.setName(source.getName());
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
	}
	
	
	
	/**
	 * Any Throwable while reading is only logged and bytes is assigned only on success, so after a
	 * failed read getBytes can return null.
	 */
	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream in) throws Exception
	{
		try
		{
			bytes = StreamUtils.readAllBytes(in, false);
		}
		catch(Throwable x)
		{
			log.error(strings[3] + this.getName());
		}
	}
	
	
	
	public void save(com.lorrodor.shasta.compat.Task task) throws Exception
	{
		FileOutputStream fileout = null;
		try
		{
			fileout = new FileOutputStream(this.getFile());
			this.saveStream(null, fileout);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(fileout);
		}
	}
	
	
	
	/**
	 * Copies the held bytes to the stream unchanged, loading them first if needed.
	 */
	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream out) throws Exception
	{
		byte[] bytes = this.getBytes();
		StreamUtils.copyStream(new ByteArrayInputStream(bytes), out);
	}
	
	
	
	/**
	 * Releases only the byte array; a parsed movie, crc and size stay cached, and the next
	 * getBytes reloads from the parent.
	 */
	@Override
	public void close()
	{
		super.close();
		this.bytes = null;
	}
	
	
	
	/**
	 * Loads lazily only with a ZipDocument parent; otherwise an unloaded asset returns null.
	 * Errors opening the entry are logged and rethrown wrapped.
	 */
	public byte[] getBytes()
	{
		if(this.bytes == null)
		{
			DocumentItem parent = this.getParent();
			if((parent != null) && (parent instanceof ZipDocument))
			{
				ZipDocument parentdoc = (ZipDocument)parent;
				InputStream in = null;
				try
				{
					this.loadStream(null, parentdoc.getEntryStream(this.getName()));
				}
				catch(Exception x)
				{
					log.error(strings[2] + this.getName(), x);
					throw new WrappedException(x);
				}
			}
		}
		return bytes;
	}
	
	
	
	/**
	 * The builder collects the tags the parser receives from the reader. On a parse error the
	 * message is logged and movie stays null, so the next call parses again.
	 */
	public Movie getMovie()
	{
		if(this.movie == null)
		{
			ByteArrayInputStream in = null;
			try
			{
				in = new ByteArrayInputStream(this.getBytes());
				MovieBuilder builder = new MovieBuilder();
				SWFTagParser tagparser = new SWFTagParser(builder);
				SWFReader reader = new SWFReader(tagparser, in);
				reader.readFile();
				this.movie = builder.getMovie();
			}
			catch(Exception e2)
			{
				log.error(strings[0] + this.getName());
			}
			finally
			{
				StreamUtils.closeQuietly(in);
			}
		}
		return this.movie;
	}
	
	
	
	/**
	 * Reads the size from the SWF header bytes when not already known. A failure is logged and
	 * null is returned, and the next call tries again.
	 */
	public Dimension getSize()
	{
		if(this.size == null)
		{
			try
			{
				this.size = SwfSize.readSwfSize(this.getBytes());
			}
			catch(Exception ee)
			{
				log.error(strings[1], ee);
			}
		}
		return this.size;
	}
	
	
	
	/**
	 * Feeds each byte in order to CRC32, which gives the same value as one update over the whole
	 * array.
	 */
	public long getCrc()
	{
		if(this.crc == 0)
		{
			byte[] bytes = this.getBytes();
			if(bytes != null)
			{
				CRC32 calc = new CRC32();
				
				for(int i = 0; i < bytes.length; i++)
					calc.update(bytes[i]);
				
				this.crc = calc.getValue();
			}
		}
		
		return this.crc;
	}
	
	
	
	/**
	 * Stores the cached crc field without calling getCrc, so it is 0 if never computed; size
	 * attributes appear only when a size is known.
	 */
	@Override
	public void writeItem(DocumentItem owner, Element elem)
	{
		super.writeItem(owner, elem);
		elem.setAttribute(crcAttr, Long.toString(this.crc));
		if(size != null)
		{
			elem.setAttribute(widthAttr, Integer.toString(this.size.width));
			elem.setAttribute(heightAttr, Integer.toString(this.size.height));
		}
	}
	
	
	
	@Override
	public void readItem(DocumentItem owner, Element elem)
	{
		super.readItem(owner, elem);
		this.crc = XmlUtil.getLongAttribute(elem, crcAttr, 0);

		// Cleared first so a stale size never survives. Both dimensions must be nonzero, so width
		// 550 with no height attribute leaves it null.
		this.size = null;
		int width = XmlUtil.getIntAttribute(elem, widthAttr, 0);
		int height = XmlUtil.getIntAttribute(elem, heightAttr, 0);
		if((width != 0) && (height != 0))
			this.size = new Dimension(width, height);
	}
	
	
	
	/**
	 * Only a one-char string has its char XORed; any other length is returned unchanged.
	 */
	private static char[] xorChars(String s)
	{
		final char[] chars = s.toCharArray();
		final int len = chars.length;
		if(len == 1)
		{
			chars[0] = (char)(chars[0] ^ 0x5a);
		}
		return chars;
	}
	
	
	
	/**
	 * XORs each char in place with a value cycled by index mod 5 and interns the result.
	 */
	private static String xorString(char[] chars)
	{
	    for(int i = 0, len = chars.length; i < len; i++)
	    {
	      chars[i] = (char)(chars[i] ^ (
			 ((i % 5) == 0) ? 52 :
			 ((i % 5) == 1) ? 97 :
			 ((i % 5) == 2) ? 57 :
			 ((i % 5) == 3) ? 113 : 90));
	    }
		return (new String(chars)).intern();
	}
	
	
	
	/**
	 * Sets the attribute names, the indexed log messages and the logger when the class loads.
	 */
	private static String[] strings; static
	{
	crcAttr = xorString(xorChars(""));
	widthAttr = xorString(xorChars(""));
	heightAttr = xorString(xorChars(""));
	strings = new String[] {
				xorString(xorChars("")),
				xorString(xorChars("")),
				xorString(xorChars("")),
				xorString(xorChars("")),
		};
	log = LogManager.getLogger(xorString(xorChars("")));
	}
}
