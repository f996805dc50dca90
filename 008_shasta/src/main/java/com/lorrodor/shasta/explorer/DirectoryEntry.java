package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogHelper;

import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Loads the thumbnails of image file nodes in the background, one at a time
 * in the order they are asked for: reads the image, keeps its pixel size,
 * scales it down to the size of the node's large icon, and tells the model
 * on the event thread (DirectoryLoadTask), as 009 browse.ThumbnailLoader does
 * for its image items. An image that cannot be read keeps its node's request
 * flag, so it is not asked for again.
 */
class DirectoryEntry implements Runnable
{
	private static final DirectoryEntry instance = new DirectoryEntry();
	private static final Logger log = LogHelper.getLogger(DirectoryEntry.class.getName());

	private final LinkedList queue = new LinkedList();
	private Thread worker;

	private DirectoryEntry()
	{
	}

	static DirectoryEntry getInstance()
	{
		return instance;
	}

	synchronized void enqueue(DirectoryNode node)
	{
		queue.addLast(node);
		if (worker == null)
		{
			worker = new Thread(this);
			worker.setDaemon(true);
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
		}
	}

	private synchronized DirectoryNode next()
	{
		if (queue.isEmpty())
		{
			worker = null;
			return null;
		}
		return (DirectoryNode) queue.removeFirst();
	}

	@Override
	public void run()
	{
		DirectoryNode node;
		while ((node = next()) != null)
		{
			try
			{
				BufferedImage image = ImageUtils.readImage(node.getFile());
				if (image == null)
				{
					continue;
				}
				int width = image.getWidth();
				int height = image.getHeight();
				Icon box = node.getLargeIcon();
				if (box != null && (width > box.getIconWidth() || height > box.getIconHeight()))
				{
					image = ImageUtils.scaleToFit(image, box.getIconWidth(), box.getIconHeight());
				}
				DirectoryNode.setThumbnail(node, width, height, new ImageIcon(image));
				SwingUtilities.invokeLater(new DirectoryLoadTask(node));
			}
			catch (Exception e)
			{
				log.warn(node.getFile(), e);
			}
		}
	}
}
