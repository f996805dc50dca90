/*
 * File node for a document that DocumentManager has a handler for. It shows the handler's icons
 * and, once filled in, a description, subtitle, date, width, height, count and thumbnail. The
 * constructor sets placeholder values and registers the node with Engine. setInfo later replaces
 * them, but keeps the current description and subtitle when it is given null.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.filetree.ViewletInfo;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Node;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class ViewletFileNode extends FileNode3 implements ViewletInfo
{
	private static final Logger log = LogHelper.getLogger(xorToString(toXorChars("")));
	private static final String logPrefix = xorToString(toXorChars(""));

	private String title;
	private String subtitle;
	private Date date;
	private String author;
	private int width, height, slideCount;
	private DocumentType metadata;
	private Icon thumbnailIcon;

	public ViewletFileNode(File file)
	{
		super(file);
		int guard = abortFlag;

		// isSupported runs this same lookup, and FileNode3.getChildren builds this node only after
		// isSupported returns true.
		metadata = DocumentManager.getInstance().findHandler(file);

		if (metadata == null)
		{
			log.debug(logPrefix + file.getAbsolutePath());
		}

		// Until setInfo runs, the description is the handler's key.
		title = metadata.getKey();

		subtitle = "";
		date = null;
		author = "";
		// -1 marks width, height and slideCount as not yet known.
		width = slideCount = height = -1;
		thumbnailIcon = null;

		// Registration comes after all fields are set, so Engine receives a fully initialized
		// node.
		Engine.getInstance().enqueue(this);

		if (guard != 0)
		{
			LoggerFactory.stopFlag++;
		}
	}

	public static boolean isSupported(File file)
	{
		return DocumentManager.getInstance().findHandler(file) != null;
	}

	@Override
	public Icon getSmallIcon()
	{
		return metadata.getIcon();
	}

	@Override
	public Icon getLargeIcon()
	{
		return metadata.getLargeIcon();
	}

	@Override
	public String getDescription()
	{
		return title;
	}

	@Override
	public String getTitle3()
	{
		return subtitle;
	}

	@Override
	public Date getDate2()
	{
		return date;
	}

	@Override
	public String getAuthor()
	{
		return author;
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public int getRating()
	{
		// getRating reports slideCount, which stays -1 until setInfo provides a value.
		return slideCount;
	}

	@Override
	public Icon getIcon()
	{
		// Stays null until setInfo supplies a thumbnail; DirectoryNode, by contrast, falls back to
		// an inherited icon.
		return thumbnailIcon;
	}

	// set by the background loader Engine
	static void setInfo(ViewletFileNode node, String description, String docTitle, Date modified, int w, int h, int count, Icon icon)
	{
		// A null description or title keeps the current value, but the date, sizes, count and icon
		// are always overwritten, even with null.
		if (description != null)
		{
			node.title = description;
		}
		if (docTitle != null)
		{
			node.subtitle = docTitle;
		}
		node.date = modified;
		node.width = w;
		node.height = h;
		node.slideCount = count;
		node.thumbnailIcon = icon;
	}

	private static char[] toXorChars(String key)
	{
		char[] enc = key.toCharArray();
		if (enc.length == 1)
		{
			enc[0] = (char) (enc[0] ^ 99);
		}
		return enc;
	}

	private static String xorToString(char[] enc)
	{
		final int _x;
		char[] _y = enc;
		for (int _i = 0, _size = (_x = _y.length); _size > _i; enc[_i] = (char) (_y[_i] ^ (_i % 5 == 1 ? 82 : _i % 5 == 2 ? 79 : _i % 5 == 3 ? 121 : _i % 5 == 4 ? 99 : 5)), _i++, _size = _x)
		{
			// loop body implemented in the above command
		}
		return new String(_y).intern();
	}
}
