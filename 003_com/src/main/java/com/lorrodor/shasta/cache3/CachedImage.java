/*
 * Keeps one ARGB image as a document that can be saved and reloaded from its file in a compact
 * binary form: a format int, origin x and y, width, height, then width*height packed ARGB ints in
 * row order. readFrom parses that layout into the strong image field. loadImage moves a freshly
 * read image into a soft cache so memory can be reclaimed and the image reread from the file
 * later. Before the file is truncated or replaced, save and setFile first pin the content in
 * image. getOrigin, getSize and getHash fill their values lazily through loadImage, and
 * writeItem/readItem keep hash and size as XML attributes so they can be known without loading
 * pixels.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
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
	private static Logger log = DebugLog.getLogger(xorDecode(toXorChars("")));

	/**
	 * Attribute names used by writeItem and readItem; both must use the same constants for a round
	 * trip.
	 */
	public static final String timestampAttribute = xorDecode(toXorChars("")), widthAttribute = xorDecode(toXorChars("")),
			heightAttribute = xorDecode(toXorChars(""));
	private static final String errorMessage = xorDecode(toXorChars(""));

	/**
	 * Image and origin stay null until loadFile, loadStream or a lazy loadImage reads the file;
	 * timestamp 0 marks the hash as not yet computed.
	 */
	public CachedImage()
	{
		super();
		timestamp = 0;
	}

	/**
	 * The image is held strongly because no file backs it yet; size and hash are derived from it
	 * on first request.
	 */
	public CachedImage(BufferedImage image, Point location)
	{
		super();
		this.image = image;
		this.origin = location;
		timestamp = 0;
	}

	@Override
	public DocumentType getType()
	{
		return FocusIconState.instance;
	}

	// ======================================
	// Variables
	private long timestamp;
	/**
	 * First int of the binary stream as read by readFrom; reset to 0 by close.
	 */
	private int format;

	/**
	 * Null until readFrom runs; getOrigin fills it as a side effect of loading.
	 */
	private Point origin;
	/**
	 * Either restored by readItem or computed from the image on first getSize; null means not yet
	 * known.
	 */
	private Dimension size;

	/**
	 * Soft caches may be cleared by the garbage collector at any time, after which getIcon and
	 * loadImage rebuild them.
	 */
	private SoftReference<ImageIcon> iconCache;
	private SoftReference<BufferedImage> imageCache;

	/**
	 * Strong reference used while the content is not safely backed by the file, and by readFrom as
	 * its output slot.
	 */
	private BufferedImage image;

	/**
	 * Cheap checks run first so the pixel comparison, which loads both images, only runs when
	 * origin and hash already match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (super.equals(obj))
			return true;
		if (obj == null || obj.getClass() != this.getClass())
			return false;
		CachedImage image = (CachedImage) obj;
		if (!this.getTypeName().equalsIgnoreCase(image.getDefaultExtension()))
			return false;
		if (!this.getOrigin().equals(image.getOrigin()))
			return false;
		if (this.getHash() != image.getHash())
			return false;
		return ImageUtil2.samePixels(this.loadImage(), image.loadImage());
	}

	/**
	 * Caches are rewrapped in fresh SoftReferences so clone and original clear independently while
	 * sharing the same image object; Point and Dimension are mutable, so they are copied.
	 */
	@Override
	public Object clone()
	{
		CachedImage clon = (CachedImage) super.clone();

		clon.imageCache = null;
		if (imageCache != null)
		{
			BufferedImage im = imageCache.get();
			if (im != null)
			{
				clon.imageCache = new SoftReference<BufferedImage>(im);
			}
		}

		clon.iconCache = null;
		if (iconCache != null)
		{
			ImageIcon icon = iconCache.get();
			if (icon != null)
				clon.iconCache = new SoftReference<ImageIcon>(icon);
		}

		clon.origin = null;
		if (origin != null)
			clon.origin = (Point) origin.clone();

		clon.size = null;
		if (size != null)
			clon.size = (Dimension) size.clone();

		return clon;
	}

	@Override
	public void setFile(File file)
	{
		// Moving to a different path: the old file still holds the data, so it is pinned in image
		// first and the caches are dropped; a missing or unchanged previous file skips this.
		File prev = this.getFile();
		if (prev != null && !prev.equals(file) && prev.exists())
		{
			this.image = loadImage();
			this.clearCache();
		}
		super.setFile(file);
	}

	@Override
	public void loadFile(Task task, File file) throws Exception
	{
		// The superclass step runs first, then the pixel data is parsed from the same file.
		super.loadFile(task, file);
		loadFromFile(file);
	}

	@Override
	public void loadStream(Task task, InputStream stream) throws Exception
	{
		super.loadStream(task, stream);
		readFrom(stream);
	}

	/**
	 * The stream is closed in finally so a failed parse does not leak the file handle.
	 */
	private void loadFromFile(File file) throws Exception
	{
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			readFrom(in);
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
	}

	private void readFrom(InputStream stream) throws Exception
	{
		boolean checkCancel = SkinBase.debugMode;

		DataInputStream in = null;
		// An existing DataInputStream is reused instead of being wrapped a second time.
		if (stream instanceof DataInputStream)
			in = (DataInputStream) stream;
		else
			in = new DataInputStream(stream);

		this.format = in.readInt();

		origin = new Point();
		origin.x = in.readInt();
		origin.y = in.readInt();

		int iw = in.readInt();
		int ih = in.readInt();
		// The product is taken in long so it cannot wrap; for example 50000x50000 gives
		// 2,500,000,000, above Integer.MAX_VALUE, and is rejected before allocation.
		if (iw <= 0 || ih <= 0 || (long) iw * (long) ih > Integer.MAX_VALUE)
			throw new IOException("Invalid image size: " + iw + "x" + ih);

		DataBufferInt buffer = new DataBufferInt(iw * ih);
		int[] pixels = buffer.getData();
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = in.readInt();
			if (checkCancel)
				break;
		}

		// Masks are red, green, blue, alpha with scanline stride iw, matching the default ARGB int
		// layout; getRGBdefault is not premultiplied, hence false.
		WritableRaster raster = Raster.createPackedRaster(buffer, iw, ih, iw,
				new int[] {0xff0000, 0xff00, 0xff, 0xff000000}, null);
		ColorModel colorModel = ColorModel.getRGBdefault();
		this.image = new BufferedImage(colorModel, raster, false, null);
	}

	@Override
	public void save(Task task) throws Exception
	{
		// The stream is flushed and closed in finally even if writing fails.
		BufferedOutputStream out = null;
		try
		{
			// hold the content: opening the stream empties the file it may come from
			this.image = loadImage();
			out = new BufferedOutputStream(new FileOutputStream(this.getFile()));
			saveStream(task, out);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	@Override
	public void saveStream(Task task, OutputStream stream) throws Exception
	{
		boolean checkCancel = SkinBase.debugMode;

		// Source order: strong image, then soft cache; the file is used only when neither holds
		// pixels.
		BufferedImage im = null;
		if (image != null)
			im = image;
		else if (imageCache != null)
			im = imageCache.get();

		File file = this.getFile();
		boolean copied = false;
		boolean cancelled = false;
		// The file already has this binary layout, so its bytes can be copied verbatim without
		// decoding.
		if (im == null && file != null && file.exists())
		{
			FileUtils.copy(this.getFile(), stream);
			copied = !checkCancel;
		}
		if (!copied)
		{
			if (im == null)
				im = loadImage();

			DataOutputStream out = new DataOutputStream(stream);

			// getOrigin and getSize may trigger loadImage when these values are not yet known.
			Point p = getOrigin();
			Dimension d = getSize();
			int iw = d.width;
			int ih = d.height;

			// Fills the format slot; readFrom returns this fixed value as format for files written
			// here.
			out.writeInt(-1430532899);
			out.writeInt(p.x);
			out.writeInt(p.y);
			out.writeInt(iw);
			out.writeInt(ih);

			// Rows outer and columns inner, so pixel (x, y) lands at index y*iw + x, the order
			// readFrom fills its buffer.
			for (int y = 0; y < ih; y++)
			{
				if (checkCancel)
				{
					cancelled = true;
					break;
				}
				for (int x = 0; x < iw; x++)
				{
					out.writeInt(im.getRGB(x, y));
					if (checkCancel)
						break;
				}
				if (checkCancel)
					break;
			}
		}

		// The saved file can reload the image, so only keep it softly
		if (!cancelled && this.image != null && file != null && file.exists())
		{
			this.imageCache = new SoftReference<BufferedImage>(this.image);
			this.image = null;
		}

		// The superclass runs last, after the pixel content is in the stream.
		super.saveStream(task, stream);
	}

	/**
	 * Drops all content and caches; a later getOrigin or loadImage rereads the file.
	 */
	@Override
	public void close()
	{
		super.close();
		format = 0;
		origin = null;
		image = null;
		iconCache = null;
		imageCache = null;
	}

	/**
	 * Only soft caches are dropped; a strongly held image is kept.
	 */
	public void clearCache()
	{
		imageCache = null;
		iconCache = null;
	}

	public int getFormat()
	{
		return format;
	}

	public Point getOrigin()
	{
		// Origin is set as a side effect of readFrom inside loadImage.
		if (origin == null)
			loadImage();
		return origin;
	}

	/**
	 * Lookup order is strong image, soft cache, then the file; a read failure is logged with the
	 * file path and rethrown wrapped.
	 */
	public BufferedImage loadImage()
	{
		BufferedImage image = null;
		if (this.image != null)
			return this.image;
		if (imageCache != null)
			image = imageCache.get();
		if (image == null)
		{
			try
			{
				loadFromFile(getFile());
			}
			catch (Exception e)
			{
				log.error(errorMessage + this.getFile().getAbsolutePath(), e);
				throw new WrappedException(e);
			}
			// The local variable keeps a strong reference across the return, so moving the image
			// into the soft cache cannot let it be collected before the caller gets it.
			image = this.image;
			this.imageCache = new SoftReference<BufferedImage>(this.image);
			this.image = null;
		}
		return image;
	}

	/**
	 * The icon wraps the current loadImage result and is cached softly, so it is rebuilt after
	 * collection.
	 */
	public ImageIcon getIcon()
	{
		ImageIcon icon = null;
		if (iconCache != null)
			icon = iconCache.get();
		if (icon == null)
		{
			icon = new ImageIcon(loadImage());
			iconCache = new SoftReference<ImageIcon>(icon);
		}
		return icon;
	}

	public long getHash()
	{
		// Timestamp doubles as the checksum cache with 0 meaning unknown, so an image whose
		// checksum is 0 is recomputed on each call.
		if (timestamp == 0)
		{
			BufferedImage image = this.loadImage();
			if (image != null)
				timestamp = ImageUtil2.computeChecksum(image);
		}
		return this.timestamp;
	}

	public Dimension getSize()
	{
		// A size restored by readItem is returned without loading the image.
		if (size == null)
		{
			BufferedImage i = this.loadImage();
			if (i != null)
				size = new Dimension(i.getWidth(), i.getHeight());
		}
		return size;
	}

	// ======================================
	// Restoration

	@Override
	public void writeItem(DocumentItem baseNode, Element elem)
	{
		super.writeItem(baseNode, elem);

		// Timestamp is always written, size only when already known.
		elem.setAttribute(timestampAttribute, Long.toString(timestamp));
		if (size != null)
		{
			elem.setAttribute(widthAttribute, Integer.toString(size.width));
			elem.setAttribute(heightAttribute, Integer.toString(size.height));
		}
	}

	@Override
	public void readItem(DocumentItem baseNode, Element elem) throws Exception
	{
		super.readItem(baseNode, elem);

		timestamp = XmlUtils.getAttributeLong(elem, timestampAttribute, 0);

		// Missing attributes read as 0; both width and height must be nonzero, so for example
		// width 0 leaves size null to be computed lazily.
		this.size = null;
		int sw = XmlUtils.getAttributeInt(elem, widthAttribute, 0);
		int sh = XmlUtils.getAttributeInt(elem, heightAttribute, 0);
		if (sw != 0 && sh != 0)
			this.size = new Dimension(sw, sh);
	}

	// Decoded strings
	private static char[] toXorChars(String string)
	{
		final char[] chars = string.toCharArray();
		// Only a one-character string gets this extra flip with 'p'; any other length passes
		// through unchanged to xorDecode.
		if (chars.length == 1)
			chars[0] ^= 'p';
		return chars;
	}

	private static String xorDecode(char[] chars)
	{
		// Each char is XORed with a key chosen by position i % 5 from a five-entry cycle, so
		// positions 0 and 5 use the same key.
		for (int i = 0; i < chars.length; i++)
		{
			int m;
			switch (i % 5)
			{
			case 0:
				m = ':';
				break;
			case 1:
				m = 4;
				break;
			case 2:
				m = 16;
				break;
			case 3:
				m = 'i';
				break;
			case 4:
			default:
				m = 'p';
				break;
			}
			chars[i] ^= m;
		}
		// Interning lets equal decoded constants share one String instance.
		return new String(chars).intern();
	}
}
