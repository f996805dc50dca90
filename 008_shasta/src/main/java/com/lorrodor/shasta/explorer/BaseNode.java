/*
 * Supplies default tree-node behaviour: nodes report as non-viewable folders, compare by identity
 * and keep their children in a list built on first request. addChild and removeChild keep each
 * child's parent link in step with that list. reload detaches the children and drops the list, so
 * the next getChildren call starts fresh. The static abortFlag is read once at the start of a
 * walk, and a nonzero value ends reload, getRoot and the loaders' fill loops after their first
 * step.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.document.DocumentType;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Base tree item with a lazily created child list.
 */
public abstract class BaseNode
	implements TreeNode
{
	protected TreeNode parent;
	protected LinkedList children;
	/**
	 * Shared by all nodes and loaders; when it is nonzero, reload returns after detaching one
	 * child and skips clearing the list.
	 */
	public static int abortFlag;

/**
 * @return true if this is a folder
 */
@Override
public boolean isFolder()
{
	return true;
}

/**
 * @return true if openable
 */
@Override
public boolean isViewable()
{
	return false;
}

/**
 * @return true if expandable; folders are expandable by default
 */
@Override
public boolean isSelectable()
{
	return isFolder();
}

public LinkedList getSubItems() { return null; }

@Override
public boolean equals(Object obj)
{
	return this == obj;
}

@Override
public Icon getSmallIcon()
{
	return DocumentType.defaultIcon;
}

@Override
public Icon getLargeIcon()
{
	return DocumentType.defaultLargeIcon;
}

@Override
public Icon getIcon()
{
	return null;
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

@Override
public LinkedList getChildren()
{
	if (children == null)
	{
		children = new LinkedList();
	}

	return children;
}

@Override
public int getChildCount()
{
	return getChildren().size();
}

@Override
public TreeNode getChild(int index)
{
	return (TreeNode)getChildren().get(index);
}

@Override
public void addChild(TreeNode child)
{
	getChildren().add(child);
	child.setParent(this);
}

@Override
public void removeChild(TreeNode child)
{
	// Only a child whose parent link points here is detached; for any other child the call does
	// nothing.
	if (child.getParent() == this)
	{
		child.setParent(null);
		getChildren().remove(child);
	}
}

@Override
public void reload()
{
	int flag = abortFlag;
	if (children != null)
	{
		Iterator keepWhoopinIt = children.iterator();
		while (keepWhoopinIt.hasNext())
		{
			TreeNode item = (TreeNode)keepWhoopinIt.next();
			item.setParent(null);
			if (flag != 0)
			{
				return;
			}
		}

		children.clear();
	}

	// Set to null rather than left empty, so getChildren and its overrides rebuild the list on the
	// next call.
	children = null;
}

public TreeNode getRoot()
{
	// Follows parent links upward; a node with no parent is its own root.
	int flag = abortFlag;
	TreeNode parent = getParent();
	TreeNode child = this;
	while (parent != null)
	{
		child = parent;
		if (flag != 0)
		{
			return child;
		}
		parent = child.getParent();
	}

	return child;
}

@Override
public int compareTo(Object o)
{
	// Null and non-node arguments sort after this node; folders sort before non-folders, and
	// titles then compare ignoring case, with a null title sorting first.
	if (o == null || !(o instanceof TreeNode))
	{
		return 1;
	}

	TreeNode rhs = (TreeNode) o;
	if (this.isFolder() != rhs.isFolder())
	{
		if (rhs.isFolder())
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

	String name2 = rhs.getTitle();
	String name  = this.getTitle();
	if (name == null || name2 == null)
	{
		if (name == null && name2 == null)
		{
			return 0;
		}
		else if (name2 == null)
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}
	else
	{
		return name.compareToIgnoreCase(name2);
	}
}

}
