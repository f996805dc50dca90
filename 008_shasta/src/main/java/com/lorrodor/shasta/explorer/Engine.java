package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Document2;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Loads the header of viewlet file nodes in the background, one at a time in
 * the order they are asked for: reads the file's manifest (as
 * fileinfo.FileInfoPanel does), gives its title, description, modified date,
 * size, page count and thumbnail to the node, and tells the model on the event
 * thread (ViewletLoadTask), as DirectoryEntry does for image nodes. A file
 * whose manifest cannot be read keeps the node's first values.
 */
class Engine implements Runnable
{
	private static final Engine instance = new Engine();
	private static final Logger log = LogHelper.getLogger(Engine.class.getName());

	private final LinkedList queue = new LinkedList();
	private Thread worker;

	private Engine()
	{
	}

	static Engine getInstance()
	{
		return instance;
	}

	synchronized void enqueue(ViewletFileNode node)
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

	private synchronized ViewletFileNode next()
	{
		if (queue.isEmpty())
		{
			worker = null;
			return null;
		}
		return (ViewletFileNode) queue.removeFirst();
	}

	@Override
	public void run()
	{
		ViewletFileNode node;
		while ((node = next()) != null)
		{
			InputStream in = null;
			try
			{
				in = new BufferedInputStream(new FileInputStream(node.getFile()));
				ItemMetadata metadata = MetadataFiles.readMetadata(in);
				if (metadata == null)
				{
					continue;
				}
				int width = -1, height = -1, count = -1;
				ImageIcon icon = null;
				Element data = metadata.getDataElement();
				if (data != null)
				{
					Namespace ns = Bundle.namespace;
					width = XmlValueConverter.getAttributeInt(data, Bundle.widthAttribute, ns, -1);
					height = XmlValueConverter.getAttributeInt(data, Bundle.heightAttribute, ns, -1);
					count = XmlValueConverter.getAttributeInt(data, Document2.ITEM_COUNT_ATTR, ns, -1);
					Element thumbnail = data.getChild(Bundle.thumbnailElement, ns);
					if (thumbnail != null)
					{
						BufferedImage image = XmlValueConverter.getImageData(thumbnail);
						if (image != null)
						{
							icon = new ImageIcon(image);
						}
					}
				}
				ViewletFileNode.setInfo(node, metadata.getDescription(null), metadata.getTitle(null),
					metadata.getModified(), width, height, count, icon);
				SwingUtilities.invokeLater(new ViewletLoadTask(node));
			}
			catch (Exception e)
			{
				log.warn(node.getFile(), e);
			}
			finally
			{
				StreamUtils.closeQuietly(in);
			}
		}
	}
}
