package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.util.ImageUtils;

import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Loads the thumbnails of image file items in the background, one at a time
 * in the order they are asked for: reads the image, keeps its pixel size,
 * scales it down to the size of the item's large icon, and tells the library's
 * listeners on the event thread (ListItemTask). An image that cannot be read
 * keeps its item's loading flag, so it is not asked for again.
 */
class ThumbnailLoader implements Runnable {

    private static final ThumbnailLoader instance = new ThumbnailLoader();

    private final LinkedList queue = new LinkedList();
    private Thread worker;

    private ThumbnailLoader() {
    }

    static ThumbnailLoader getInstance() {
        return instance;
    }

    /**
     * Queues the item; its thumbnail is loaded after those asked for before.
     */
    synchronized void load(ImageFileItem item) {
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
        return (ImageFileItem) queue.removeFirst();
    }

    public void run() {
        ImageFileItem item;
        while ((item = next()) != null) {
            try {
                BufferedImage image = ImageUtils.readImage(item.getFile());
                if (image == null) {
                    continue;
                }
                ImageFileItem.setWidth(item, image.getWidth());
                ImageFileItem.setHeight(item, image.getHeight());
                Icon box = item.getLargeIcon();
                if (box != null && (image.getWidth() > box.getIconWidth() || image.getHeight() > box.getIconHeight())) {
                    image = ImageUtils.scaleToFit(image, box.getIconWidth(), box.getIconHeight());
                }
                ImageFileItem.setThumbnail(item, new ImageIcon(image));
                ImageFileItem.setLoading(item, false);
                SwingUtilities.invokeLater(new ListItemTask(item));
            } catch (Exception e) {
                ImageFileItem.getLog().warn(item.getFile(), e);
            }
        }
    }
}
