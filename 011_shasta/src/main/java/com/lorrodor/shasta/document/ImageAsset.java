/*
 * Holds one raster image inside a document tree. The image is loaded lazily from the parent zip
 * document's entry named after the item, and saved back through the image writer for its default
 * extension. A Swing icon, the pixel size and a CRC are derived from the image and cached in
 * fields. close drops the image and icon, so the next getImage call reads the entry again. The CRC
 * and size also travel through XML attributes in writeItem and readItem, so they can be known
 * before any pixels are read.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class ImageAsset extends BaseItem
{
	private static Logger log;
	/**
	 * Names of the XML attributes used by writeItem and readItem; they are set in the static block
	 * at the end of the class.
	 */
	public static final String crcAttr;
	public static final String widthAttr;
	public static final String heightAttr;
	
	/**
	 * Shared fallback image used when reading an entry fails; getPlaceholder loads it once and
	 * every instance reuses it.
	 */
	private static BufferedImage placeholder;
	
	/**
	 * Zero means not yet computed, so an image whose checksum really is zero is rescanned on every
	 * getCrc call.
	 */
	private long crc;
	/**
	 * Filled either from XML attributes in readItem or from the loaded image in getSize.
	 */
	private Dimension size;
	/**
	 * Null until loaded; getImage fills it from the parent zip on demand.
	 */
	private BufferedImage image;
	private ImageIcon icon;
	
	
	
	public ImageAsset()
	{
		this.image = null;
		this.icon = null;
		this.crc = 0;
	}
	
	
	
	/**
	 * Wraps an image that is already decoded; nothing is read from a parent unless close clears
	 * it.
	 */
	public ImageAsset(BufferedImage image)
	{
		this.image = image;
		this.icon = null;
		this.crc = 0;
	}
	
	
	
	public DocumentType getType()
	{
		return ResourceDocumentType.INSTANCE;
	}
	
	
	
	/**
	 * After super.equals, checks run cheapest first: class, extension, cached CRC, dimensions,
	 * then a full per-pixel ARGB scan. Both images are fetched through getImage, which can trigger
	 * a load from the parent zip.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(super.equals(obj))
			return true;
		if((obj == null) || (obj.getClass() != getClass()))
			return false;
		
		ImageAsset that = (ImageAsset)obj;
		
		if(!this.getDefaultExtension().equalsIgnoreCase(that.getDefaultExtension()))
			return false;
		if(this.getCrc() != that.getCrc())
			return false;
		
		BufferedImage thatImage = that.getImage();
		BufferedImage thisImage = this.getImage();
		
		int width = thisImage.getWidth();
		int height = thisImage.getHeight();
		if((width != thatImage.getWidth()) || (height != thatImage.getHeight()))
			return false;
		
		for(int i = 0; i < width; i++)
		{
			for(int j = 0; j < height; j++)
			{
				if(thisImage.getRGB(i, j) != thatImage.getRGB(i, j))
					return false;
			}
		}
		
		return true;
	}
	
	
	
	
	/**
	 * Copies the size, but the clone shares the same BufferedImage and ImageIcon objects. Calling
	 * getImage and getIcon first forces them to be loaded and built before they are shared.
	 */
	@Override
	public Object clone()
	{
		ImageAsset clone = (ImageAsset)super.clone();
		if(this.size != null)
			clone.size = (Dimension)this.size.clone();
		clone.image = this.getImage();
		clone.icon = this.getIcon();
		return clone;
	}
	
	

	public void loadFile(com.lorrodor.shasta.compat.Task task, File source) throws Exception
	{
		// The file extension selects the image reader, and the item name is set only after a
		// successful read.
		String type = FileUtil.getFileExtension(source);
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(source));
			this.image = ImageUtils.readImage(in, type);
			this.setName(source.getName());
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
	}
	
	
	
	/**
	 * Reads using the default extension as the format. Any Throwable from the read is logged and
	 * replaced by the shared placeholder, so a broken entry yields an image rather than an
	 * exception.
	 */
	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream in) throws Exception
	{
		try
		{
			image = ImageUtils.readImage(in, getDefaultExtension());
		}
		catch(Throwable x)
		{
			image = this.getPlaceholder();
			log.error(strings[3] + this.getName());
		}
	}
	
	
	
	/**
	 * Writes to the item's file through saveStream; the stream is flushed and closed even when
	 * writing fails.
	 */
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
	
	
	
	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream out) throws Exception
	{
		ImageUtils.writeImage(out, this.getDefaultExtension(), this.getImage());
	}
	
	
	
	/**
	 * Drops the cached image and icon so the next getImage reloads from the parent; crc and size
	 * stay cached.
	 */
	@Override
	public void close()
	{
		super.close();
		this.image = null;
		this.icon = null;
	}
	
	
	
	/**
	 * Loads lazily only when the parent is a ZipDocument; with any other parent or none, an
	 * unloaded asset returns null. Errors opening the entry are logged and rethrown wrapped, while
	 * read errors inside loadStream become the placeholder.
	 */
	public BufferedImage getImage()
	{
		if(this.image == null)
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
					log.error(strings[0] + this.getName(), x);
					throw new WrappedException(x);
				}
			}
		}
		return image;
	}
	
	
	
	/**
	 * Built once from getImage and cached until close.
	 */
	public ImageIcon getIcon()
	{
		if(this.icon == null)
			this.icon = new ImageIcon(getImage());
		
		return icon;
	}
	
	

	/**
	 * CRC32.update(int) takes only the low eight bits, so each pixel contributes only its blue
	 * byte. Pixels are scanned column by column, and the value depends on that order.
	 */
	public long getCrc()
	{
		if(this.crc == 0)
		{
			BufferedImage image = this.getImage();
			if(image != null)
			{
				CRC32 calc = new CRC32();
				
				int width = image.getWidth();
				int height = image.getHeight();
				for(int i = 0; i < width; i++)
				{
					for(int j = 0; j < height; j++)
					{
						calc.update(image.getRGB(i, j));
					}
				}
				
				this.crc = calc.getValue();
			}
		}
		
		return this.crc;
	}
	
	
	
	/**
	 * Returns a size set by readItem without touching pixels; otherwise it loads the image.
	 * Returns null when no image can be had.
	 */
	public Dimension getSize()
	{
		if(this.size == null)
		{
			BufferedImage image = this.getImage();
			if(image != null)
			{
				this.size = new Dimension(image.getWidth(), image.getHeight());
			}
		}
		return this.size;
	}
	
	
	
	/**
	 * Writes the crc field as cached, without calling getCrc, so it is 0 if the checksum was never
	 * computed. Width and height are written only when a size is known.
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

		// Reset first so a size from an earlier read cannot survive. It is set only when both
		// values are nonzero; for example, width 640 with height 0 leaves it null, and getSize
		// derives it later.
		this.size = null;
		int width = XmlUtil.getIntAttribute(elem, widthAttr, 0);
		int height = XmlUtil.getIntAttribute(elem, heightAttr, 0);
		if((width != 0) && (height != 0))
			this.size = new Dimension(width, height);
	}
	
	
	
	/**
	 * Opens the resource and reads it once into the static field; later calls from any instance
	 * reuse it.
	 */
	protected BufferedImage getPlaceholder()
	{
		if(placeholder == null)
		{
			InputStream in = null;
			try
			{
				in = ResourceManager.getInstance().openStream(strings[2]);
				placeholder = ImageUtils.readImage(in, strings[1]);
			}
			finally
			{
				StreamUtils.closeQuietly(in);
			}
		}
		
		return placeholder;
	}
	
	
	
	/**
	 * XORs the only char of a one-char string; strings of any other length pass through unchanged.
	 */
	private static char[] xorChars(String s)
	{
		final char[] chars = s.toCharArray();
		final int len = chars.length;
		if(len == 1)
		{
			chars[0] = (char)(chars[0] ^ 0x68);
		}
		return chars;
	}
	
	
	
	/**
	 * XORs each char in place with one of five values chosen by index mod 5, then interns the
	 * result so equal strings share one instance.
	 */
	private static String xorString(char[] chars)
	{
	    for(int i = 0, len = chars.length; i < len; i++)
	    {
	      chars[i] = (char)(chars[i] ^ (
			 ((i % 5) == 0) ? 78 :
			 ((i % 5) == 1) ? 36 :
			 ((i % 5) == 2) ? 35 :
			 ((i % 5) == 3) ? 80 : 104));
	    }
		return (new String(chars)).intern();
	}
	
	
	
	/**
	 * Sets the attribute names, the indexed message strings and the logger when the class loads,
	 * before any instance method uses them.
	 */
	private static String[] strings; static
	{
	widthAttr = xorString(xorChars(""));
	heightAttr = xorString(xorChars(""));
	crcAttr = xorString(xorChars(""));
	strings = new String[] {
				xorString(xorChars("")),
				xorString(xorChars("")),
				xorString(xorChars("")),
				xorString(xorChars("")),
		};
	log = LogManager.getLogger(xorString(xorChars("")));
	}
}
