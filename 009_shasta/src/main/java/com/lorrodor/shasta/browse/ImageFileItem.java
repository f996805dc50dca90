package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.document.ResourceDocumentType;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * An image file located on the local hard drive.
 * 
 */
public class ImageFileItem extends LocalFileItem implements SizedItem {
	public static final String formatName = xorDecode(stringToChars(""));
	private static final Logger log = LogManager.getLogger(xorDecode(stringToChars("")));
	private int width = -1;
	private int height = -1;
	private ImageIcon thumbnail;
	private boolean loading = false;

	/**
	 * Constructs an item for a particular file.
	 * 
	 * @param file
	 *            the file to open in the component
	 */
	public ImageFileItem(File file) {
		super(file);
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getLargeIcon() {
		return ResourceDocumentType.INSTANCE.getLargeIcon();
	}

	/**
	 * Returns the icon for this item.
	 * 
	 * @return icon for this item
	 */
	@Override
	public Icon getSmallIcon() {
		return ResourceDocumentType.INSTANCE.getIcon();
	}

	/**
	 * Returns the pixel width of the image.
	 * 
	 * @return image width
	 */
	public int getWidth() {
		getThumbnail();
		return width;
	}

	/**
	 * Returns the pixel height of the image.
	 * 
	 * @return image height
	 */
	public int getHeight() {
		getThumbnail();
		return height;
	}

	/**
	 * Returns the thumbnail image for this item, requesting it to be loaded
	 * the first time.
	 * 
	 * @return thumbnail image
	 */
	@Override
	public Icon getThumbnail() {
		if (thumbnail == null) {
			if (!loading) {
				loading = true;
				ThumbnailLoader.getInstance().load(this);
			}

			return super.getThumbnail();
		} else {
			return thumbnail;
		}
	}

	/**
	 * Sets loading status for this item.
	 * 
	 * @param status
	 *            loading status
	 */
	static boolean setLoading(ImageFileItem itemDetails, boolean status) {
		itemDetails.loading = status;
		return status;
	}

	/**
	 * Sets the thumbnail for this item.
	 * 
	 * @param thumbnail
	 *            the thumbnail
	 */
	static ImageIcon setThumbnail(ImageFileItem itemDetails,
			ImageIcon thumbnail) {
		itemDetails.thumbnail = thumbnail;
		return thumbnail;
	}

	/**
	 * Sets the width for this item.
	 * 
	 * @param width
	 *            the image width
	 */
	static int setWidth(ImageFileItem itemDetails, int width) {
		itemDetails.width = width;
		return width;
	}

	/**
	 * Sets the height for this item.
	 * 
	 * @param height
	 *            the image height
	 */
	static int setHeight(ImageFileItem itemDetails, int height) {
		itemDetails.height = height;
		return height;
	}

	/**
	 * Returns the log instance.
	 * 
	 * @return log instance
	 */
	static Logger getLog() {
		return log;
	}

	/**
	 * Returns the thumbnail for this node.
	 * 
	 * @param itemDetails
	 *            the image item
	 * @return the thumbnail
	 */
	static ImageIcon getThumbnailOf(ImageFileItem itemDetails) {
		return itemDetails.thumbnail;
	}

	/**
	 * Returns the width for this node.
	 * 
	 * @param itemDetails
	 *            the image item
	 * @return the width
	 */
	static int getWidthOf(ImageFileItem itemDetails) {
		return itemDetails.width;
	}

	/**
	 * Returns the height for this node.
	 * 
	 * @param itemDetails
	 *            the image item
	 * @return the height
	 */
	static int getHeightOf(ImageFileItem itemDetails) {
		return itemDetails.height;
	}

	/**
	 * Converts the string to a character array, flipping a single character.
	 * 
	 * @param s
	 *            the string to convert
	 * @return the character array
	 */
	private static char[] stringToChars(String s) {
		char[] array = s.toCharArray();

		if (array.length == 1) {
			array[0] ^= 0x21;
		}

		return array;
	}

	/**
	 * Decodes the specified characters into an interned string.
	 * 
	 * @param c
	 *            the character array to decode
	 * @return the decoded string
	 */
	private static String xorDecode(char[] c) {
		int p = 57;

		for (int i = 0; i < (p = c.length); i++) {
			switch (i % 5) {
			default:
				p = (c[i]) ^ 0x21;
				break;
			case 0:
				p = (c[i]) ^ 0x63;
				break;
			case 1:
				p = (c[i]) ^ 0x34;
				break;
			case 2:
				p = (c[i]) ^ 0x10;
				break;
			case 3:
				p = (c[i]) ^ 0x1c;
				break;
			}

			c[i] = (char) p;
		}

		return new String(c).intern();
	}
}
