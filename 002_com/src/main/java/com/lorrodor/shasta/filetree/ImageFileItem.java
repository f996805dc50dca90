/*
 * Tree node for an image file whose picture and pixel size are loaded lazily in the background.
 * The first call to getIcon, getWidth or getHeight queues the item with ImageLoader and shows the
 * inherited file icon. Once the loader calls setImage, the stored icon and dimensions are returned
 * instead. The small and large icons always come from ImageFileType, whatever the load state.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.archive2.ImageFileType;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * <code>ImageFileItem</code> publishes basic information about
 * supported image files, to treeview components
 */
public class ImageFileItem extends LocalFileNode implements Sized {
	public static final String LABEL;
	private static final Logger LOG;

	/**
	 * Both stay -1 until setImage runs, so callers see -1 for an image that has not arrived yet.
	 */
	private int width = -1, height = -1;
	private ImageIcon image;
	/**
	 * Set when the item is queued, so later calls made before the image arrives do not queue it
	 * again.
	 */
	private boolean loaded = false;

	static {
		String s = "";
		LABEL = fromScrambledChars(toScrambledChars(s));
		s = "";
		LOG = LoggerFactory.getLogger(fromScrambledChars(toScrambledChars(s)));
	}
	
	public ImageFileItem(File file) {
		super(file);
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getSmallIcon() */
	@Override
	public Icon getSmallIcon() {
		return ImageFileType.INSTANCE.getIcon();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getLargeIcon() */
	@Override
	public Icon getLargeIcon() {
		return ImageFileType.INSTANCE.getLargeIcon();
	}

	/** @see com.lorrodor.shasta.filetree.Sized#getWidth() */
	@Override
	public int getWidth() {
		// Called only to trigger loading. For example, the first call queues the item and returns
		// -1; after setImage(item, 640, 480, icon) it returns 640.
		getIcon();
		return width;
	}

	/** @see com.lorrodor.shasta.filetree.Sized#getHeight() */
	@Override
	public int getHeight() {
		getIcon();
		return height;
	}

	// queues the image for loading on first use; until then the default icon is returned
	@Override
	public Icon getIcon() {
		if (image == null) {
			if (!loaded) {
				loaded = true;
				ImageLoader.getInstance().queue(this);
			}
			return super.getIcon();
		}
		return image;
	}

	// set by the background loader ImageLoader
	static void setImage(ImageFileItem item, int imageWidth, int imageHeight, ImageIcon icon) {
		item.width = imageWidth;
		item.height = imageHeight;
		item.image = icon;
	}

	private static char[] toScrambledChars(final String s) {
		char[] chars = s.toCharArray();
		chars[0] = (chars.length == 1) ? (char) (chars[0] ^ 0x17) : chars[0];
		return chars;
	}

	private static String fromScrambledChars(final char[] chars) {
		for (int i = 0, Length = chars.length; i < Length; i += 1) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x02 : i % 5 == 1 ? 0x48
					: i % 5 == 2 ? 0x32 : i % 5 == 3 ? 0x02 : 0x17));
		}
		return new String(chars).intern();
	}

}
