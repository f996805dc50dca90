package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class CachedImage extends AbstractDocument2
{
	private static Logger log = LogConfig.getLogger(decodeString(decodeChars("")));
	public static final String checksumKey = decodeString(decodeChars(""));
	public static final String widthKey = decodeString(decodeChars(""));
	public static final String heightKey = decodeString(decodeChars(""));
	private long checksum;
	private int version;
	private Point origin;
	private Dimension size;
	private SoftReference<ImageIcon> iconRef;
	private SoftReference<BufferedImage> imageRef;
	private BufferedImage image;
	private static final String logPrefix = decodeString(decodeChars(""));

	/**
	 * Default constructor.
	 */
	public CachedImage()
	{
		checksum = 0L;
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param image
	 * @param origin
	 */
	public CachedImage(BufferedImage image, Point origin)
	{
		this.image = image;
		this.origin = origin;
		checksum = 0L;
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#getType()
	 */
	@Override
	public DocumentType getType()
	{
		return CursorFill.INSTANCE;
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// object identity
		if (super.equals(obj))
			return true;

		// types must match
		if (obj == null || obj.getClass() != getClass())
			return false;

		CachedImage other = (CachedImage)obj;

		// type name
		if (!((getDefaultExtension().equalsIgnoreCase(other.getDefaultExtension()))))
			return false;

		// origin
		if (!(getOrigin().equals(other.getOrigin())))
			return false;

		// checksum
		if (getChecksum() != other.getChecksum())
			return false;

		// buffered image
		if (!(ImageUtils.imagesEqual(getImage(), other.getImage())))
			return false;

		return true;
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#clone()
	 */
	@Override
	public Object clone()
	{
		// get superclass clone
		CachedImage other = (CachedImage)super.clone();

		// clone image soft reference
		other.imageRef = null;
		if (imageRef != null)
		{
			BufferedImage image = imageRef.get();
			if (image != null)
				other.imageRef = new SoftReference<BufferedImage>(image);
		}

		// clone icon soft reference
		other.iconRef = null;
		if (iconRef != null)
		{
			ImageIcon icon = iconRef.get();
			if (icon != null)
				other.iconRef = new SoftReference<ImageIcon>(icon);
		}

		// clone origin
		other.origin = null;
		if (origin != null)
			other.origin = (Point)origin.clone();

		// clone size
		other.size = null;
		if (size != null)
			other.size = (Dimension)size.clone();

		// return clone
		return other;
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#setFile(java.io.File)
	 */
	@Override
	public void setFile(File file)
	{
		// get current file
		File currentFile = getFile();

		// changing files
		if (currentFile != null && currentFile.equals(file) == false)
		{
			// current file exists
			if (currentFile.exists())
			{
				// read and cache current image
				image = getImage();
				clearCache();
			}
		}

		// pass it up to superclass
		super.setFile(file);
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#loadFile(com.lorrodor.shasta.compat.Task, java.io.File)
	 */
	@Override
	public void loadFile(Task task, File file) throws Exception
	{
		// pass it up to superclass
		super.loadFile(task, file);

		// read contents
		readFile(file);
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#loadStream(com.lorrodor.shasta.compat.Task, java.io.InputStream)
	 */
	@Override
	public void loadStream(Task task, InputStream stream) throws Exception
	{
		// pass it up to superclass
		super.loadStream(task, stream);

		// read contents
		readStream(stream);
	}

	/**
	 * Loads image data from a file.
	 * 
	 * @param file
	 * @throws Exception
	 */
	private void readFile(File file) throws Exception
	{
		BufferedInputStream is = null;

		try
		{
			// create buffered input stream
			is = new BufferedInputStream(new FileInputStream(file));

			// read in stream
			readStream(is);
		}
		finally
		{
			// close stream
			StreamUtils.closeQuietly(is);
		}
	}

	/**
	 * Loads image data from an input stream.
	 * 
	 * @param stream
	 * @throws Exception
	 */
	private void readStream(InputStream stream) throws Exception
	{
		boolean b = BaseSkin.themeEnabled;

		// stream is already data
		DataInputStream dis = null;
		if (stream instanceof DataInputStream)
		{
			dis = (DataInputStream)stream;
		}
		else
		{
			// create data input stream
			dis = new DataInputStream(stream);
		}

		// version
		version = dis.readInt();

		// origin
		origin = new Point();
		origin.x = dis.readInt();
		origin.y = dis.readInt();

		// image
		int width = dis.readInt();
		int height = dis.readInt();
		if (width <= 0 || height <= 0 || (long)width * (long)height > Integer.MAX_VALUE)
			throw new IOException("Invalid image size: " + width + "x" + height);
		DataBufferInt dbi = new DataBufferInt(width * height);
		int[] buffer = dbi.getData();
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = dis.readInt();
			if (b)
				break;
		}

		// create raster
		WritableRaster wr = Raster.createPackedRaster(dbi, width, height, width, new int[] {0xff0000, 0xff00, 0xff, 0xff000000}, null);

		// get color model
		ColorModel cm = ColorModel.getRGBdefault();

		// create buffered image
		image = new BufferedImage(cm, wr, false, null);
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#save(com.lorrodor.shasta.compat.Task)
	 */
	@Override
	public void save(Task task) throws Exception
	{
		BufferedOutputStream os = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			image = getImage();
			os = new BufferedOutputStream(new FileOutputStream(getFile()));
			saveStream(task, os);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(os);
		}
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#saveStream(com.lorrodor.shasta.compat.Task, java.io.OutputStream)
	 */
	@Override
	public void saveStream(Task task, OutputStream stream) throws Exception
	{
		boolean b = BaseSkin.themeEnabled;

		// get image
		BufferedImage image = null;
		if (this.image != null)
			image = this.image;
		else if (imageRef != null)
			image = imageRef.get();

		// get file
		File file = getFile();

		// no image but a file exists
		boolean copied = false;
		if (image == null && file != null && file.exists())
		{
			// copy file to stream
			FileUtils.copyFileToOutputStream(getFile(), stream);
			copied = !b;
		}

		if (!copied)
		{
			// no image
			if (image == null)
			{
				// get and cache current image
				image = getImage();
			}

			// create data output stream
			DataOutputStream dos = null;
			dos = new DataOutputStream(stream);

			// origin
			Point origin = getOrigin();

			// get image size
			Dimension size = getSize();
			int width = size.width;
			int height = size.height;

			// write stream
			dos.writeInt(-1430532899);
			dos.writeInt(origin.x);
			dos.writeInt(origin.y);
			dos.writeInt(width);
			dos.writeInt(height);
			// pixels are written row by row, matching the packed raster read back
			for (int y = 0; y < height; y++)
			{
				if (b)
				{
					super.saveStream(task, stream);
					return;
				}
				for (int x = 0; x < width; x++)
					dos.writeInt(image.getRGB(x, y));
			}
		}

		// image is backed by an existing file: keep it only softly referenced
		boolean state = this.image != null && file != null && file.exists();

		// set cached image
		if (state)
		{
			imageRef = new SoftReference<BufferedImage>(this.image);
			this.image = null;
		}

		// pass it up to superclass
		super.saveStream(task, stream);
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#close()
	 */
	@Override
	public void close()
	{
		// pass it up to superclass
		super.close();

		// reset members
		version = 0;
		origin = null;
		image = null;
		iconRef = null;
		imageRef = null;
	}

	/**
	 * Clears the cached image and icon.
	 */
	public void clearCache()
	{
		// clear cached image
		imageRef = null;
		iconRef = null;
	}

	/**
	 * Returns the version read from the stream.
	 * 
	 * @return
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * Returns the image origin.
	 * 
	 * @return
	 */
	public Point getOrigin()
	{
		// origin not set
		if (origin == null)
			getImage();

		return origin;
	}

	/**
	 * Returns the image, loading it from the file if it is not cached.
	 * 
	 * @return
	 */
	public BufferedImage getImage()
	{
		// image cached in memory - return it
		if (image != null)
			return image;

		// look for cached image
		BufferedImage image = null;
		if (imageRef != null)
			image = imageRef.get();

		// create image
		if (image == null)
		{
			try
			{
				// read file
				readFile(getFile());
			}
			catch (Exception e)
			{
				log.error(logPrefix + getFile().getAbsolutePath(), e);
				throw new WrappedException(e);
			}

			// add to cache
			image = this.image;
			imageRef = new SoftReference<BufferedImage>(this.image);

			// release strong reference
			this.image = null;
		}

		return image;
	}

	/**
	 * Retrieves an icon for the image.
	 * 
	 * @return
	 */
	public ImageIcon getIcon()
	{
		// find icon
		ImageIcon mi = null;
		if (iconRef != null)
			mi = iconRef.get();

		// create icon
		if (mi == null)
		{
			// create icon
			mi = new ImageIcon(getImage());

			// create cached value
			iconRef = new SoftReference<ImageIcon>(mi);
		}

		return mi;
	}

	/**
	 * Returns the image checksum, computing it on first use.
	 * 
	 * @return
	 */
	public long getChecksum()
	{
		// checksum not yet found
		if (checksum == 0L)
		{
			// get image
			BufferedImage image = getImage();
			if (image != null)
				checksum = ImageUtils.checksum(image);
		}

		return checksum;
	}

	/**
	 * Returns the dimensions of the image.
	 * 
	 * @return
	 */
	public Dimension getSize()
	{
		if (size == null)
		{
			// get image
			BufferedImage image = getImage();
			if (image != null)
				size = new Dimension(image.getWidth(), image.getHeight());
		}
		return size;
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#writeItem(com.lorrodor.shasta.document.DocumentItem,
	 *      org.jdom.Element)
	 */
	@Override
	public void writeItem(DocumentItem item, Element element)
	{
		// pass it up to superclass
		super.writeItem(item, element);

		// set checksum
		element.setAttribute(checksumKey, Long.toString(checksum));

		// set size
		if (size != null)
		{
			element.setAttribute(widthKey, Integer.toString(size.width));
			element.setAttribute(heightKey, Integer.toString(size.height));
		}
	}

	/**
	 * @see com.lorrodor.shasta.document.AbstractDocument2#readItem(com.lorrodor.shasta.document.DocumentItem,
	 *      org.jdom.Element)
	 */
	@Override
	public void readItem(DocumentItem item, Element element) throws Exception
	{
		// pass it up to superclass
		super.readItem(item, element);

		// get checksum
		checksum = XmlUtils.getAttributeLong(element, checksumKey, 0L);

		// reset size
		size = null;

		// get size
		int width = XmlUtils.getAttributeInt(element, widthKey, 0);
		int height = XmlUtils.getAttributeInt(element, heightKey, 0);
		if (width != 0 && height != 0)
			size = new Dimension(width, height);
	}

	/** String decryption helper. */
	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x5e);
		return chars;
	}

	/** String decryption helper. */
	private static String decodeString(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++)
			switch(i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ (char)0x28); break;
				case 1: chars[i] = (char)(chars[i] ^ (char)0x79); break;
				case 2: chars[i] = (char)(chars[i] ^ (char)0x59); break;
				case 3: chars[i] = (char)(chars[i] ^ (char)0x19); break;
				default: chars[i] = (char)(chars[i] ^ (char)0x5e); break;
			}
		return new String(chars).intern();
	}
}
