package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;
import com.lorrodor.shasta.util.LoggerFactory;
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
 * Loads the header of viewlet file items in the background, one at a time in
 * the order they are asked for: reads the file's manifest, gives its
 * description, title, creator, modified date, size, page count and thumbnail
 * to the item, and announces the item on the event thread (ViewletLoadTask),
 * as ImageLoader does for image items (and 008 explorer.Engine for its viewlet
 * nodes). A file whose manifest cannot be read keeps the item's first values.
 */
class AppPaths implements Runnable {
	private static final AppPaths instance = new AppPaths();
	private static final Logger log = LoggerFactory.getLogger(AppPaths.class.getName());

	private final LinkedList<ViewletFileItem> queue = new LinkedList<ViewletFileItem>();
	private Thread worker;

	private AppPaths() {
	}

	static AppPaths getInstance() {
		return instance;
	}

	synchronized void addListener(ViewletFileItem item) {
		queue.addLast(item);
		if (worker == null) {
			worker = new Thread(this);
			worker.setDaemon(true);
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
		}
	}

	private synchronized ViewletFileItem next() {
		if (queue.isEmpty()) {
			worker = null;
			return null;
		}
		return queue.removeFirst();
	}

	@Override
	public void run() {
		ViewletFileItem item;
		while ((item = next()) != null) {
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(item.getFile()));
				ItemMetadata metadata = MetadataFiles.readMetadata(in);
				if (metadata == null) {
					continue;
				}
				int width = -1, height = -1, count = -1;
				ImageIcon icon = null;
				Element data = metadata.getDataElement();
				if (data != null) {
					Namespace ns = Bundle.namespace;
					width = XmlValueConverter.getAttributeInt(data, Bundle.widthAttribute, ns, -1);
					height = XmlValueConverter.getAttributeInt(data, Bundle.heightAttribute, ns, -1);
					count = XmlValueConverter.getAttributeInt(data, Document2.ITEM_COUNT_ATTR, ns, -1);
					Element thumbnail = data.getChild(Bundle.thumbnailElement, ns);
					if (thumbnail != null) {
						BufferedImage image = XmlValueConverter.getImageData(thumbnail);
						if (image != null) {
							icon = new ImageIcon(image);
						}
					}
				}
				ViewletFileItem.setInfo(item, metadata.getDescription(null), metadata.getTitle(null),
						metadata.getCreator(), metadata.getModified(), width, height, count, icon);
				SwingUtilities.invokeLater(new ViewletLoadTask(item));
			} catch (Exception e) {
				log.warn(item.getFile(), e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
	}
}
