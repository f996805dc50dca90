/*
 * Placeholder tree node that holds a Thread and shows a fixed title and description from
 * QResourceManager. It reports itself as a folder yet has no children, ignores add and remove, has
 * no icons and is neither selectable nor viewable. start() starts the wrapped thread, so it may be
 * called only once, because Thread.start throws on a second call.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

public class ThreadNode implements TreeNode
{
	private static final String name;
	private static final String description;
	static
	{
		name = QResourceManager.getInstance().getString(xorString(""));
		description = QResourceManager.getInstance().getString(xorString(""));
	}

	private TreeNode parent;
	private Thread thread;

	public ThreadNode(Thread thread)
	{
		this.thread = thread;
	}

	public void start()
	{
		thread.start();
	}

	@Override
	public TreeNode getParent()
	{
		return parent;
	}

	@Override
	public void setParent(TreeNode parent)
	{
		this.parent = parent;
	}

	/**
	 * Returns null rather than an empty list, so callers must check before iterating.
	 */
	@Override
	public LinkedList getChildren()
	{
		return null;
	}

	@Override
	public int getChildCount()
	{
		return 0;
	}

	@Override
	public TreeNode getChild(int i)
	{
		return null;
	}

	@Override
	public void addChild(TreeNode node)
	{
	}

	@Override
	public void removeChild(TreeNode node)
	{
	}

	@Override
	public boolean isFolder()
	{
		return true;
	}

	@Override
	public boolean isSelectable()
	{
		return false;
	}

	@Override
	public boolean isViewable()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public Icon getSmallIcon()
	{
		return null;
	}

	@Override
	public Icon getLargeIcon()
	{
		return null;
	}

	@Override
	public Icon getIcon()
	{
		return null;
	}

	@Override
	public void reload()
	{
	}

	/**
	 * Always returns 0, so every ThreadNode compares as equal to any other object.
	 */
	@Override
	public int compareTo(Object o)
	{
		return 0;
	}

	// decodes an obfuscated string constant
	private static String xorString(String key)
	{
		char[] enc = key.toCharArray();
		for (int i = 0; i < enc.length; i++)
		{
			enc[i] = (char) (enc[i] ^ (i % 5 == 1 ? 69 : i % 5 == 2 ? 107 : i % 5 == 3 ? 89 : i % 5 == 4 ? 44 : 30));
		}
		return new String(enc).intern();
	}
}
