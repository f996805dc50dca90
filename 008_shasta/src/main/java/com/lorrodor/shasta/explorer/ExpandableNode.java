/*
 * A folder node whose children are fetched by a ReloadAction that the subclass supplies. The first
 * getChildren call fills the list with a single ThreadNode placeholder that runs that loader, and
 * it marks the node as loading. While the loading flag is set, addChild, removeChild and reload
 * are ignored, so the list holding the placeholder is not disturbed. getRepositoryNode walks up
 * toward the model's root item to find the repository that is passed to createChild.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Folder node whose children are loaded in the background on first access.
 */
public abstract class ExpandableNode extends BaseNode
{
	private static final String title = QResourceManager.getInstance().getString(decode(""));

	public static final Icon openIcon = QResourceManager.getInstance().getImage(decode(""));
	public static final Icon closedIcon = QResourceManager.getInstance().getImage(decode(""));

	/**
	 * Only getChildren sets this in this class; while it is true, the three mutators below return
	 * without acting.
	 */
	private boolean loading = false;

public ExpandableNode()
{
	super();
}

private static String decode(String text)
{
	char[] chars = text.toCharArray();
	// This uses the same position-cycled XOR as the other node classes, but with its own five
	// keys.
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0:
				key = 25;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 120;
				break;
		}
		chars[i] = (char)(chars[i] ^ key);
	}
	return new String(chars).intern();
}

@Override
public Icon getSmallIcon()
{
	return openIcon;
}

@Override
public Icon getLargeIcon()
{
	return closedIcon;
}

protected abstract ReloadAction createChild(RepositoryNode dialog);

@Override
public LinkedList getChildren()
{
	if (children == null)
	{
		children = new LinkedList();

		// Only folders start a load; a subclass that is not a folder keeps an empty list.
		if (isFolder())
		{
			setLoading(true);
			ReloadAction task = createChild(getRepositoryNode());
			ThreadNode node = new ThreadNode(task);
			// The placeholder goes into the list before the thread starts, so callers see it
			// straight away.
			children.add(node);
			node.start();
		}
	}

	return children;
}

protected void setLoading(boolean value)
{
	loading = value;
}

protected boolean isLoading()
{
	return loading;
}

@Override
public void addChild(TreeNode child)
{
	if (isLoading())
		return;

	super.addChild(child);
}

@Override
public void removeChild(TreeNode child)
{
	if (isLoading())
		return;

	super.removeChild(child);
}

@Override
public void reload()
{
	if (isLoading())
		return;

	super.reload();
}

public RepositoryNode getRepositoryNode()
{
	int flag = abortFlag;
	AppModel dm = AppModel.getInstance();
	TreeNode top = dm.getRootItem();
	TreeNode root = getParent();
	TreeNode child = this;
	TreeNode checked = null;

	// climbs to the ancestor directly below the manager's root item
	while (root != null)
	{
		// When abortFlag is set, the walk stops and the node reached so far decides the result.
		if (flag != 0)
		{
			checked = root;
			break;
		}
		if (root == top)
		{
			break;
		}

		TreeNode temp = root;
		root = child.getParent();
		child = temp;
	}

	// Without an abort, the node tested is the last one reached; for a node whose parent is the
	// root item, that is the node itself.
	if (checked == null)
	{
		checked = child;
	}

	// Yields null when the node reached is not a RepositoryNode.
	if (checked instanceof RepositoryNode)
	{
		return (RepositoryNode)child;
	}

	return null;
}

static String getReloadTitle()
{
  return title;
}

}
