/*
 * Tree node for a file that ResourceDocumentType accepts, which shows a thumbnail once one has
 * been stored. getIcon queues the node with DirectoryEntry on first use and returns the inherited
 * icon until setThumbnail stores the image and its size. getWidth and getHeight call getIcon
 * first, so asking for a size also starts the load.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class DirectoryNode extends FileNode3 implements Sized
{
	public static final String kind = xorToString(toXorChars(""));
	private static final Logger log = LogHelper.getLogger(xorToString(toXorChars("")));

	/**
	 * Both stay -1 until setThumbnail supplies the image size.
	 */
	private int width;
	private int height;

	/**
	 * Never reset, so enqueue happens at most once per node, however often getIcon runs before the
	 * thumbnail arrives.
	 */
	private boolean loadRequested;

	private ImageIcon thumbnail;

	public DirectoryNode(File dir)
	{
		super(dir);
		width = -1;
		height = -1;
		loadRequested = false;
	}

	@Override
	public Icon getSmallIcon()
	{
		return ResourceDocumentType.INSTANCE.getIcon();
	}

	@Override
	public Icon getLargeIcon()
	{
		return ResourceDocumentType.INSTANCE.getLargeIcon();
	}

	@Override
	public int getWidth()
	{
		getIcon();
		return width;
	}

	@Override
	public int getHeight()
	{
		getIcon();
		return height;
	}

	@Override
	public Icon getIcon()
	{
		if (thumbnail == null)
		{
			if (!loadRequested)
			{
				loadRequested = true;
				DirectoryEntry.getInstance().enqueue(this);
			}

			return super.getIcon();
		}

		return thumbnail;
	}

	// set by the background loader DirectoryEntry
	static void setThumbnail(DirectoryNode node, int imageWidth, int imageHeight, ImageIcon icon)
	{
		node.width = imageWidth;
		node.height = imageHeight;
		node.thumbnail = icon;
	}

	private static char[] toXorChars(String key)
	{
		char[] enc = key.toCharArray();
		if (enc.length == 1)
		{
			enc[0] = (char) (enc[0] ^ 3);
		}
		return enc;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5, then interns the result;
	 * toXorChars first XORs a lone char with 3.
	 */
	private static String xorToString(char[] enc)
	{
		final int _x;
		char[] _y = enc;
		for (int _i = 0, _size = (_x = _y.length); _size > _i; enc[_i] = (char) (_y[_i] ^ (_i % 5 == 1 ? 96 : _i % 5 == 2 ? 65 : _i % 5 == 3 ? 54 : _i % 5 == 4 ? 3 : 81)), _i++, _size = _x)
		{
			// loop body implemented in the above command
		}
		return new String(_y).intern();
	}
}
