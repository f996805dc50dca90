package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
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

public class ImageFile extends AbstractDocument2
{
	private static Logger log = DebugLog.getLogger(decode(toChars("")));

	public static final String HASH_ATTR = decode(toChars(""));
	public static final String WIDTH_ATTR = decode(toChars(""));
	public static final String HEIGHT_ATTR = decode(toChars(""));

	private static BufferedImage defaultImage;

	//load the fallback image used when an image file cannot be read
	static
	{
		InputStream in = null;
		try
		{
			in = QResourceManager.getInstance().getResourceAsStream(decode(toChars("")));
			defaultImage = ImageUtil2.readImage(in, decode(toChars("")));
		}
		catch (Exception e)
		{
			log.error(decode(toChars("")), e);
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
	}

	private long hash;
	private Dimension size;

	//the cachedImage will be null if the image has never been loaded
	// the icon should be used when presenting the asset
	private SoftReference<BufferedImage> cachedImage;
	private SoftReference<ImageIcon> cachedIcon;

	//the image will only be set while it is held in memory and not yet released to the cache
	private BufferedImage image;

	public ImageFile()
	{
		image = null;
		cachedImage = null;
		cachedIcon = null;
		hash = 0;
	}

	public ImageFile(BufferedImage image)
	{
		this.image = image;
		cachedImage = null;
		cachedIcon = null;
		hash = 0;
	}

	@Override
	public DocumentType getType()
	{
		return TemplateType.instance;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (super.equals(obj)) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;
		ImageFile other = (ImageFile) obj;
		if (!this.getDefaultExtension().equalsIgnoreCase(other.getDefaultExtension())) return false;
		if (this.getHash() != other.getHash()) return false;
		return ImageUtil2.samePixels(this.getImage(), other.getImage());
	}

	@Override
	public Object clone()
	{
		ImageFile copy = (ImageFile) super.clone();
		//clear soft references
		copy.cachedImage = null;
		if (cachedImage != null)
		{
			BufferedImage im = cachedImage.get();
			if (im != null)
			{
				copy.cachedImage = new SoftReference<BufferedImage>(im);
			}
		}
		copy.cachedIcon = null;
		if (cachedIcon != null)
		{
			ImageIcon icon = cachedIcon.get();
			if (icon != null)
			{
				copy.cachedIcon = new SoftReference<ImageIcon>(icon);
			}
		}
		//copy base data
		copy.size = null;
		if (size != null)
		{
			copy.size = (Dimension) size.clone();
		}
		return copy;
	}

	@Override
	public void setFile(File file)
	{
		File oldFile = this.getFile();
		if (oldFile != null && !oldFile.equals(file))
		{
			if (oldFile.exists())
			{
				//keep the image data in memory before the file reference changes
				BufferedImage tmpImage = getImage();
				image = tmpImage;
				clearCache();
			}
		}
		super.setFile(file);
	}

	@Override
	public void loadFile(com.lorrodor.shasta.compat.Task onTask, File file) throws Exception
	{
		super.loadFile(onTask, file);
		readFile(file);
	}

	@Override
	public void loadStream(com.lorrodor.shasta.compat.Task onTask, InputStream in) throws Exception
	{
		super.loadStream(onTask, in);
		readStream(in, getDefaultExtension());
	}

	private void readFile(File file) throws Exception
	{
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			readStream(in, FileUtils.getFileExtension(file));
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
	}

	private void readStream(InputStream in, String fileName)
	{
		image = ImageUtil2.readImage(in, fileName);
	}

	/**
	 * Write the data to the part file
	 * by copying or creating the bitmap
	 *
	 * @param onTask operation progress monitor
	 * @throws Exception
	 */
	@Override
	public void save(com.lorrodor.shasta.compat.Task onTask) throws Exception
	{
		//write image file to the content
		BufferedOutputStream out = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			image = getImage();
			out = new BufferedOutputStream(new FileOutputStream(getFile()));
			saveStream(onTask, out);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	@Override
	public void saveStream(com.lorrodor.shasta.compat.Task onTask, OutputStream out) throws Exception
	{
		BufferedImage bitmap = null;
		if (image != null)
		{
			bitmap = image;
		}
		else if (cachedImage != null)
		{
			bitmap = cachedImage.get();
		}
		File imageFile = this.getFile();
		//Write out the image
		if (bitmap == null && imageFile != null && imageFile.exists())
		{
			FileUtils.copyFileToOutputStream(this.getFile(), out);
		}
		else
		{
			//The memory data must not have existed, load it
			if (bitmap == null)
			{
				bitmap = getImage();
			}
			ImageUtil2.writeImage(out, this.getDefaultExtension(), bitmap);
		}

		//Set the image to null so that it can be collected once there are no more references
		if (image != null)
		{
			if (imageFile != null && imageFile.exists())
			{
				cachedImage = new SoftReference<BufferedImage>(image);
				image = null;
			}
		}
		//Save the metadata
		super.saveStream(onTask, out);
	}

	@Override
	public void close()
	{
		super.close();
		cachedImage = null;
		cachedIcon = null;
		image = null;
	}

	public void clearCache()
	{
		cachedImage = null;
		cachedIcon = null;
	}

	public BufferedImage getImage()
	{
		//if there is an actual copy, it is newer than the file, so it trumps the cached image
		if (image != null) return image;
		BufferedImage im = null;
		if (cachedImage != null) im = cachedImage.get();
		if (im == null)
		{
			try
			{
				readFile(getFile());
			} catch (Exception e)
			{
				log.error(strings[1] + getFile().getAbsolutePath(), e);
				log.info(strings[0]);
				//The file that should be there is not there!
				image = defaultImage;
			}
			im = image;
			cachedImage = new SoftReference<BufferedImage>(im);
			image = null;
		}
		return im;
	}

	public void setImage(BufferedImage bitmap)
	{
		this.image = bitmap;
		cachedImage = null;
		cachedIcon = null;
		hash = 0;
	}

	public ImageIcon getIcon()
	{
		ImageIcon scaledIcon = null;
		if (cachedIcon != null)
		{
			scaledIcon = cachedIcon.get();
		}
		if (scaledIcon == null)
		{
			scaledIcon = new ImageIcon(getImage());
			cachedIcon = new SoftReference<ImageIcon>(scaledIcon);
		}
		return scaledIcon;
	}

	/**
	 * Return a hash of the image data
	 *
	 * @return the hash of the image, or 0 if there is no image
	 */
	public long getHash()
	{
		if (hash == 0)
		{
			BufferedImage im = getImage();
			if (im != null) hash = ImageUtil2.computeChecksum(im);
		}
		return hash;

	}

	/**
	 * Get the original image size
	 *
	 * @return image size
	 */
	public Dimension getSize()
	{
		if (size == null)
		{
			BufferedImage im = getImage();
			if (im != null) size = new Dimension(im.getWidth(), im.getHeight());
		}
		return size;
	}

	@Override
	public void writeItem(DocumentItem node, Element base)
	{
		super.writeItem(node, base);
		base.setAttribute(HASH_ATTR, Long.toString(hash));
		if (size != null)
		{
			base.setAttribute(WIDTH_ATTR, Integer.toString(size.width));
			base.setAttribute(HEIGHT_ATTR, Integer.toString(size.height));
		}
	}

	/**
	 * Read the hash and the image size from the element
	 *
	 * @param base element holding the attributes
	 * @throws Exception
	 */
	@Override
	public void readItem(DocumentItem node, Element base) throws Exception
	{
		super.readItem(node, base);
		hash = XmlValueConverter.getAttributeLong(base, HASH_ATTR, 0L);
		size = null;
		int sizex = XmlValueConverter.getAttributeInt(base, WIDTH_ATTR, 0);
		int sizey = XmlValueConverter.getAttributeInt(base, HEIGHT_ATTR, 0);
		if ((sizex != 0) && (sizey != 0))
		{
			size = new Dimension(sizex, sizey);
		}
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x30;
		}
		return chars;
	}

	//decodes the masked string constants
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 76;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = (new String[]{decode(toChars("")), decode(toChars(""))});
}
