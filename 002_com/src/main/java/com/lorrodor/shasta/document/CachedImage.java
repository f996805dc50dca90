package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * CachedImage holds an image resource, keeping it softly cached in memory
 * and reloading it from its file when needed.
 */
public class CachedImage extends AbstractResource
{
	private static Logger logger = LogUtil.getLogger(XOR(""));

	/**
	 * XML attribute holding the image hash.
	 */
	public static final String hashAttribute = XOR("");

	/**
	 * XML attribute holding the image width.
	 */
	public static final String widthAttribute = XOR("");

	/**
	 * XML attribute holding the image height.
	 */
	public static final String heightAttribute = XOR("");
	private static BufferedImage missingImage;  // the broken image placeholder.
	static
	{
		InputStream is = null;
		try
		{
			QResourceManager rm = QResourceManager.getInstance();
			is = rm.getResourceAsStream(XOR(""));
			missingImage = ImageUtils.readImage(is, XOR(""));
		}
		catch (Exception e)
		{
			logger.error(XOR(""), e);
		}
		finally
		{
			StreamUtils.closeQuietly(is);
		}
	}
	private BufferedImage image;    // for transient images, keep a strong reference.
	private SoftReference<BufferedImage> imageRef;  // defines a soft reference to the image. The GC can null it out at any time.
	private SoftReference<ImageIcon> iconRef;       // hold an icon version as well
	private long hash;
	private Dimension size;

	/**
	 * Default Constructor
	 */
	public CachedImage()
	{
		super();
		this.image = null;
		this.imageRef = null;
		this.iconRef = null;
		this.hash = 0;
	}

	/**
	 * Construct the CachedImage using the image directly.
	 */
	public CachedImage(BufferedImage image)
	{
		super();
		this.image = image;
		this.imageRef = null;
		this.iconRef = null;
		this.hash = 0;
	}

	/**
	 * @see AbstractResource#getFormat()
	 */
	public DocumentType getFormat()
	{
		return ViewletIcons.IMAGE;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (super.equals(o))
			return true;
		else if ((o == null) || (o.getClass() != this.getClass()))
			return false;
		CachedImage other = (CachedImage) o;

		if (!getName().equalsIgnoreCase(other.getName()))
			return false;

		if (getHash() != other.getHash())
			return false;

		// do the pixels match exactly?
		return ImageUtils.imagesEqual(getImage(), other.getImage());
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		CachedImage i = (CachedImage) super.clone();

		// add the reference to the image

		i.imageRef = null;

		if (imageRef != null)
		{
			BufferedImage img = imageRef.get();
			if (img != null)
				i.imageRef = new SoftReference<>(img);
		}

		i.iconRef = null;

		if (iconRef != null)
		{
			ImageIcon img = iconRef.get();
			if (img != null)
				i.iconRef = new SoftReference<>(img);
		}

		i.size = null;
		if (size != null)
			i.size = (Dimension) size.clone();
		return i;
	}

	/**
	 * @see AbstractResource#setFile(java.io.File)
	 */
	public void setFile(File file)
	{
		File oldFile = getFile();
		if (oldFile != null && !oldFile.equals(file) && oldFile.exists())
		{
			image = getImage();
			clearCache();
		}
		super.setFile(file);
	}

	/**
	 * @see AbstractResource#load(com.lorrodor.shasta.progress.ProgressTask, java.io.File)
	 */
	public void load(ProgressTask task, File file) throws Exception
	{
		super.load(task, file);
		readImage(file);
	}

	/**
	 * @see AbstractResource#loadFromStream(com.lorrodor.shasta.progress.ProgressTask, java.io.InputStream)
	 */
	public void loadFromStream(ProgressTask task, InputStream inputStream) throws Exception
	{
		super.loadFromStream(task, inputStream);
		decodeImage(inputStream, getName());
	}

	private void readImage(File file) throws Exception
	{
		BufferedInputStream bis = null;
		try
		{
			bis = new BufferedInputStream(new FileInputStream(file));
			decodeImage(bis, FileUtils.getExtension(file));
		}
		finally
		{
			StreamUtils.closeQuietly(bis);
		}
	}

	private void decodeImage(InputStream inputStream, String name)
	{
		image = ImageUtils.readImage(inputStream, name);
	}

	/**
	 * @see AbstractResource#save(com.lorrodor.shasta.progress.ProgressTask)
	 */
	public void save(ProgressTask task) throws Exception
	{
		BufferedOutputStream file = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			image = getImage();
			file = new BufferedOutputStream(new FileOutputStream(getFile()));
			saveToStream(task, file);
		}
		finally
		{
			StreamUtils.closeOutputQuietly(file);
		}
	}

	/**
	 * @see AbstractResource#saveToStream(com.lorrodor.shasta.progress.ProgressTask, java.io.OutputStream)
	 */
	public void saveToStream(ProgressTask task, OutputStream outputStream) throws Exception
	{
		BufferedImage img = null;
		if (image != null)
			img = image;
		else if (imageRef != null)
			img = imageRef.get();

		File file = getFile();
		if (img == null && file != null && file.exists()) // don't regenerate the image unless we really need to
			FileUtils.copyFileToStream(getFile(), outputStream);
		else
		{
			if (img == null)
				img = getImage();
			ImageUtils.writeImage(outputStream, getName(), img);
		}

		// Reset the image to soft reference so we can flush memory if needed.
		if (image != null && file != null && file.exists())
		{
			imageRef = new SoftReference<>(image);
			image = null;
		}

		super.saveToStream(task, outputStream);
	}

	/**
	 * Redirects to <code>super.reset()</code> and trashes the
	 * cached image and icon.
	 */
	public void reset()
	{
		super.reset();
		imageRef = null;
		iconRef = null;
		image = null;
	}

	/**
	 * Just flushes the image cache
	 */
	public void clearCache()
	{
		imageRef = null;
		iconRef = null;
		// don't touch the transient image
	}

	/**
	 * Returns the image, reloading it from the file if the cache was cleared.
	 */
	public BufferedImage getImage()
	{
		if (image != null)
			return image;

		BufferedImage img = null;
		if (imageRef != null)
			img = imageRef.get();
		if (img == null)
		{
			try
			{
				readImage(getFile());
			}
			catch (Exception e)
			{
				logger.error(XOR("") + getFile().getAbsolutePath(), e);
				logger.info(XOR(""));
				image = missingImage;
			}
			img = image;
			imageRef = new SoftReference<>(img);
			image = null;
		}
		return img;
	}

	/**
	 * Sets a transient image and clears the cached data.
	 */
	public void setImage(BufferedImage img)
	{
		image = img;
		imageRef = null;
		iconRef = null;
		hash = 0;
	}

	/**
	 * get the icon version of this image
	 */
	public ImageIcon getIcon()
	{
		ImageIcon icon = null;

		if (iconRef != null)
			icon = iconRef.get();

		if (icon == null)
		{
			icon = new ImageIcon(getImage());
			iconRef = new SoftReference<>(icon);
		}

		return icon;
	}

	/**
	 * Returns the hash of the image color data
	 */
	public long getHash()
	{
		if (hash == 0)
		{
			BufferedImage img = getImage();
			if (img != null)
				hash = ImageUtils.computeCrc(img);
		}

		return hash;
	}

	/**
	 * Returns the image size, computed from the image when not yet known.
	 *
	 * @return Dimension
	 */
	public Dimension getSize()
	{
		if (size == null)
		{
			BufferedImage img = getImage();
			if (img != null)
				size = new Dimension(img.getWidth(), img.getHeight());
		}

		return size;
	}

	/**
	 * Write this CachedImage's attributes to XML
	 */
	public void writeXml(Document2 document, Element parent)
	{
		super.writeXml(document, parent);
		parent.setAttribute(hashAttribute, Long.toString(hash));

		if (size != null)
		{
			parent.setAttribute(widthAttribute, Integer.toString(size.width));
			parent.setAttribute(heightAttribute, Integer.toString(size.height));
		}
	}

	/**
	 * Construct this CachedImage from XML
	 */
	public void readXml(Document2 document, Element parent) throws Exception
	{
		super.readXml(document, parent);
		hash = XmlValueConverter.getAttributeLong(parent, hashAttribute, 0);

		size = null;
		int w = XmlValueConverter.getAttributeInt(parent, widthAttribute, 0);
		int h = XmlValueConverter.getAttributeInt(parent, heightAttribute, 0);
		if ((w != 0) && (h != 0))
			size = new Dimension(w, h);
	}

	// Decodes an obfuscated string constant.
	private static String XOR(final String e)
	{
		final char[] m = XORChars(e.toCharArray());
		for (int i = 0, l = m.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0:
					m[i] ^= '\'';
					break;
				case 1:
					m[i] ^= '~';
					break;
				case 2:
					m[i] ^= '\u0006';
					break;
				case 3:
					m[i] ^= '.';
					break;
				default:
					m[i] ^= '6';
			}
		}
		return new String(m).intern();
	}

	private static char[] XORChars(final char[] m)
	{
		if (m.length == 1)
		{
			m[0] ^= '6';
		}
		return m;
	}
}
