package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Loads the thumbnails of image file items in the background, one at a time
 * in the order they are asked for: reads the image, keeps its pixel size,
 * scales it down to the size of the item's large icon, and announces the item
 * on the event thread (ImageLoadTask), as 008 explorer.DirectoryEntry does for
 * its DirectoryNode. An image that cannot be read keeps the item's request
 * flag, so it is not asked for again.
 */
class ImageLoader implements Runnable {
	private static final ImageLoader instance = new ImageLoader();
	private static final Logger log = LoggerFactory.getLogger(ImageLoader.class.getName());

	private final LinkedList<ImageFileItem> queue = new LinkedList<ImageFileItem>();
	private Thread worker;

	private ImageLoader() {
	}

	static ImageLoader getInstance() {
		return instance;
	}

	synchronized void queue(ImageFileItem item) {
		queue.addLast(item);
		if (worker == null) {
			worker = new Thread(this);
			worker.setDaemon(true);
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
		}
	}

	private synchronized ImageFileItem next() {
		if (queue.isEmpty()) {
			worker = null;
			return null;
		}
		return queue.removeFirst();
	}

	@Override
	public void run() {
		ImageFileItem item;
		while ((item = next()) != null) {
			try {
				BufferedImage image = ImageUtils.readImage(item.getFile());
				if (image == null) {
					continue;
				}
				int width = image.getWidth();
				int height = image.getHeight();
				Icon box = item.getLargeIcon();
				if (box != null && (width > box.getIconWidth() || height > box.getIconHeight())) {
					image = ImageUtils.scaleToFit(image, box.getIconWidth(), box.getIconHeight());
				}
				ImageFileItem.setImage(item, width, height, new ImageIcon(image));
				SwingUtilities.invokeLater(new ImageLoadTask(item));
			} catch (Exception e) {
				log.warn(item.getFile(), e);
			}
		}
	}
}
