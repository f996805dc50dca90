/*
 * Holds one ARGB image as a document stored on disk in a raw binary form: big-endian ints for a
 * leading key (read back as the version), origin x and y, width and height, then one packed pixel
 * per int, row by row. Pixels stay in the strong image field only until the file holds them; then
 * getImage or saveStream move them to a soft reference, and getImage rereads the file if the
 * collector clears it. Origin, size and checksum are derived lazily from the image, and size and
 * checksum also travel as XML attributes through writeItem and readItem.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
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

/**
 *  Cache format:
 * 
 * 4 bytes key - 0xAABBCCDD (read back as the version)
 *
 * x: (int)
 * y: (int)
 * width: (int)
 * height: (int)
 *
 * AARRGGBB ...
 */
public class CachedImage
	extends AbstractDocument2 {

	private static Logger log;

	/**
	 * Zero means not yet computed; getChecksum keeps recomputing while it stays 0, and readItem
	 * may set it from XML without touching pixels.
	 */
	private long checksum;
	private int version;
	private Point origin;
	private Dimension size;

	/**
	 * Strong hold on pixels that may not be on disk yet; once the file exists they move to
	 * imageRef and this becomes null.
	 */
	private BufferedImage image;

	/**
	 * Soft caches the collector may clear under memory pressure; getImage and getIcon rebuild them
	 * on demand.
	 */
	private SoftReference<ImageIcon> iconRef;
	private SoftReference<BufferedImage> imageRef;

	public final static String checksumAttr, widthAttr, heightAttr;

	private final static String loadErrorPrefix;

	static {

		loadErrorPrefix = decode(prepare(""));
		heightAttr = decode(prepare(""));
		checksumAttr = decode(prepare(""));
		widthAttr = decode(prepare(""));
		log = LogHelper.getLogger(decode(prepare("")));
	}

	public CachedImage() {
		checksum = 0;
	}

	public CachedImage(BufferedImage image, Point origin) {

		this.image = image;
		this.origin = origin;

		checksum = 0;
	}

	public DocumentType getType() {
		return ArchiveFactory.INSTANCE;
	}

	/**
	 * Checks run cheapest first: class, extension (case-insensitive), origin, checksum, then a
	 * full pixel comparison. getOrigin and getChecksum may load the file, so comparing can do disk
	 * reads.
	 */
	public boolean equals(Object object) {

		if (super.equals(object)) {
			return true;
		}

		if (object == null || object.getClass() != this.getClass()) {
			return false;
		}

		CachedImage compObj = (CachedImage) object;

		if (!getDefaultExtension().equalsIgnoreCase(compObj.getDefaultExtension())) {
			return false;
		}

		if (!getOrigin().equals(compObj.getOrigin())) {
			return false;
		}

		if (getChecksum() != compObj.getChecksum()) {
			return false;
		}

		return ImageUtils.imagesEqual(getImage(), compObj.getImage());
	}

	/**
	 * The clone gets fresh soft references to the same cached image and icon, plus its own copies
	 * of origin and size, so moving one item's origin Point does not move the other's.
	 */
	public Object clone() {

		CachedImage clone = (CachedImage) super.clone();

		clone.imageRef = null;

		if (imageRef != null) {

			BufferedImage image = imageRef.get();

			if (image != null) {
				clone.imageRef = new SoftReference(image);
			}
		}

		clone.iconRef = null;

		if (iconRef != null) {

			ImageIcon icon = iconRef.get();

			if (icon != null) {
				clone.iconRef = new SoftReference(icon);
			}
		}

		clone.origin = null;

		if (origin != null) {
			clone.origin = (Point) origin.clone();
		}

		clone.size = null;

		if (size != null) {
			clone.size = (Dimension) size.clone();
		}

		return clone;
	}

	public void setFile(File file) {

		// When switching away from a file that still exists, the pixels are pulled into the strong
		// field first; after the switch, getImage would read from the new file instead.
		File currentFile = getFile();

		if (currentFile != null &&
		    !currentFile.equals(file) && currentFile.exists()) {

			image = getImage();
			clearCaches();
		}

		super.setFile(file);
	}

	/**
	 * The base class handles its own part of loading first, then the pixels are read straight from
	 * the file.
	 */
	public void loadFile(Task job, File file)
		throws Exception {

		super.loadFile(job, file);
		loadFromFile(file);
	}

	public void loadStream(Task job, InputStream stream)
		throws Exception {

		super.loadStream(job, stream);
		readFromStream(stream);
	}

	private void loadFromFile(File file)
		throws Exception {

		BufferedInputStream stream = null;

		try {
			stream = new BufferedInputStream(
				new FileInputStream(file));

			readFromStream(stream);
		}
		finally {
			IoUtils.closeQuietly(stream);
		}
	}

	private void readFromStream(InputStream stream)
		throws Exception {

		// An existing DataInputStream is reused rather than wrapped a second time.
		DataInputStream input;

		if (stream instanceof DataInputStream) {
			input = (DataInputStream) stream;
		}
		else {
			input = new DataInputStream(stream);
		}

		// The leading int is stored as the version without being checked against the key that
		// saveStream writes.
		version = input.readInt();

		origin = new Point();
		origin.x = input.readInt();
		origin.y = input.readInt();

		int width = input.readInt();
		int height = input.readInt();

		// Rejects non-positive sizes and pixel counts that would overflow an int. For example,
		// with width 70000 and height 40000, Integer.MAX_VALUE / 40000 = 53687, and 70000 > 53687,
		// so it throws before allocating.
		if (width <= 0 || height <= 0 ||
		    width > Integer.MAX_VALUE / height) {
			throw new IOException(
				"Invalid image size: " + width + "x" + height);
		}

		DataBufferInt data =
			new DataBufferInt(width * height);
		int buffer[] = data.getData();

		for (int index = 0; index < buffer.length; ++index) {
			buffer[index] = input.readInt();
		}

		// The masks pick red, green, blue and alpha out of each packed int, matching
		// ColorModel.getRGBdefault, so the getRGB values written by saveStream come back
		// unchanged. The scanline stride equals width, so rows sit with no padding.
		WritableRaster alphaRaster = Raster.createPackedRaster(
			data, width, height, width, new int[] { 0xff0000, 0xff00, 0xff, 0xff000000 }, null);

		ColorModel colorModel = ColorModel.getRGBdefault();

		// The false flag marks the alpha as not premultiplied, which is what getRGBdefault
		// describes.
		image = new BufferedImage(
			colorModel, alphaRaster, false, null);
	}

	public void save(Task job)
		throws Exception {

		BufferedOutputStream stream = null;

		try {
			// hold the content: opening the stream empties the file it may come from
			image = getImage();
			// FileOutputStream truncates the target, which is why the image was fetched on the
			// line before.
			stream = new BufferedOutputStream(
				new FileOutputStream(getFile()));

			saveStream(job, stream);
		}
		finally {
			IoUtils.closeQuietly(stream);
		}
	}

	public void saveStream(Task job, OutputStream stream)
		throws Exception {

		// The strong image is preferred, then the soft cache; the file is used only when neither
		// holds pixels.
		BufferedImage saveImage = null;

		if (image != null) {
			saveImage = image;
		}
		else if (imageRef != null) {
			saveImage = imageRef.get();
		}

		File file = getFile();

		if (saveImage == null &&
		    file != null && file.exists()) {

			// nothing in memory: the cache file is already in the stored format
			FileUtils.copyFileToOutputStream(
				getFile(), stream);
		}
		else {

			// The file is missing here, so getImage must supply the pixels.
			if (saveImage == null) {
				saveImage = getImage();
			}

			DataOutputStream output = new DataOutputStream(stream);

			// The header must match the order in which readFromStream reads: key, x, y, width,
			// height, then width * height pixels with rows outer and columns inner.
			Point point = getOrigin();
			Dimension size = getSize();
			int width = size.width, height = size.height;

			output.writeInt(0xAABBCCDD);
			output.writeInt(point.x);
			output.writeInt(point.y);
			output.writeInt(width);
			output.writeInt(height);

			for (int row = 0; row < height; ++row) {

				for (int column = 0; column < width; ++column) {
					output.writeInt(saveImage.getRGB(column, row));
				}
			}
		}

		// Once the file exists, the strong hold is released to a soft reference, since the pixels
		// can be reread from disk.
		if (image != null && file != null) {
			if (file.exists()) {
				imageRef = new SoftReference(image);
				image = null;
			}
		}

		super.saveStream(job, stream);
	}

	/**
	 * Only version, origin and the image holds are reset; size and checksum keep their values.
	 */
	public void close() {

		super.close();

		version = 0;
		origin = null;

		image = null;
		iconRef = null;
		imageRef = null;
	}

	/**
	 * Drops only the soft caches; a pixel set held in the strong field survives.
	 */
	public void clearCaches() {
		imageRef = null;
		iconRef = null;
	}

	public int getVersion3() {
		return version;
	}

	public Point getOrigin() {

		// Origin is known only after the pixels are read, so a missing origin triggers a load.
		if (origin == null) {
			getImage();
		}

		return origin;
	}

	/**
	 * Lookup order is the strong field, then the soft cache, then the file. A load fills image and
	 * origin through loadFromFile and then moves the image to the soft reference. A failed load is
	 * logged with the file's absolute path and rethrown as a WrappedException.
	 */
	public BufferedImage getImage() {

		if (image != null) {
			return image;
		}

		BufferedImage cacheImage = null;

		if (imageRef != null) {
			cacheImage = imageRef.get();
		}

		if (cacheImage == null) {

			try {
				loadFromFile(getFile());
			}
			catch (Exception except) {

				String error = loadErrorPrefix + getFile().getAbsolutePath();

				log.error(error, except);
				throw new WrappedException(except);
			}

			cacheImage = image;

			imageRef = new SoftReference(image);
			image = null;
		}

		return cacheImage;
	}

	/**
	 * The icon wraps whatever getImage returns and is held softly, so it is rebuilt, and may
	 * trigger a reload, after the collector clears it.
	 */
	public ImageIcon getIcon() {

		ImageIcon cacheIcon = null;

		if (iconRef != null) {
			cacheIcon = iconRef.get();
		}

		if (cacheIcon == null) {

			cacheIcon = new ImageIcon(getImage());
			iconRef = new SoftReference(cacheIcon);
		}

		return cacheIcon;
	}

	public long getChecksum() {

		if (checksum == 0) {

			BufferedImage image = getImage();

			if (image != null) {
				checksum = ImageUtils.checksum(image);
			}
		}

		return checksum;
	}

	/**
	 * Size comes from readItem's attributes when they were present; otherwise it is read from the
	 * image's dimensions.
	 */
	public Dimension getSize() {

		if (size == null) {

			BufferedImage image = getImage();

			if (image != null) {
				size = new Dimension(
					image.getWidth(), image.getHeight());
			}
		}

		return size;
	}

	public void writeItem(DocumentItem typeNode, Element element) {

		super.writeItem(typeNode, element);

		// The checksum is written as it stands, so an uncomputed 0 is stored as 0.
		element.setAttribute(
			checksumAttr, Long.toString(checksum));

		if (size != null) {

			element.setAttribute(
				widthAttr, Integer.toString(size.width));

			element.setAttribute(
				heightAttr, Integer.toString(size.height));
		}
	}

	public void readItem(DocumentItem typeNode, Element element)
		throws Exception {

		super.readItem(typeNode, element);

		checksum = XmlUtils.getAttributeLong(
			element, checksumAttr, 0L);

		size = null;

		int width = XmlUtils.getAttributeInt(
			element, widthAttr, 0);

		int height = XmlUtils.getAttributeInt(
			element, heightAttr, 0);

		// Both attributes must be nonzero; if either is missing, its default of 0 leaves size
		// null, so it is later derived from the image.
		if (width != 0 && height != 0) {
			size = new Dimension(width, height);
		}
	}

	/**
	 * First step of unmasking a stored string; short strings get an
	 * extra mask on their first character.
	 */
	private static char[] prepare(String text) {

		char[] chars = text.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x1f;
		}

		return chars;
	}

	/**
	 * Removes the XOR mask from a string stored masked in the class.
	 */
	private static String decode(char[] chars) {

		for (int index = 0; index < chars.length; index++) {
			int mask;

			// Same five-step repeating mask as the other decoders, with different values; for
			// example, index 5 gives 5 % 5 = 0 and so uses mask 6.
			switch (index % 5) {
				case 0:
					mask = 6;
					break;

				case 1:
					mask = 89;
					break;

				case 2:
					mask = 127;
					break;

				case 3:
					mask = 106;
					break;

				default:
					mask = 31;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}
}
