package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.document.DocumentType;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Base tree item with a lazily created child list.
 */
public abstract class BaseNode
	implements DocumentItem
{
	protected DocumentItem parent;
	protected LinkedList children;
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
public boolean isOpenable()
{
	return false;
}

/**
 * @return true if expandable; folders are expandable by default
 */
@Override
public boolean isExpandable()
{
	return isFolder();
}

public LinkedList getItems() { return null; }

@Override
public boolean equals(Object obj)
{
	return this == obj;
}

@Override
public Icon getOpenIcon()
{
	return DocumentType.SMALL_ICON;
}

@Override
public Icon getClosedIcon()
{
	return DocumentType.LARGE_ICON;
}

@Override
public Icon getDisabledIcon()
{
	return null;
}

@Override
public DocumentItem getParent()
{
	return parent;
}

@Override
public void setParent(DocumentItem parent)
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
public DocumentItem getChild(int index)
{
	return (DocumentItem)getChildren().get(index);
}

@Override
public void addChild(DocumentItem child)
{
	getChildren().add(child);
	child.setParent(this);
}

@Override
public void removeChild(DocumentItem child)
{
	if (child.getParent() == this)
	{
		child.setParent(null);
		getChildren().remove(child);
	}
}

@Override
public void clearChildren()
{
	int flag = abortFlag;
	if (children != null)
	{
		Iterator keepWhoopinIt = children.iterator();
		while (keepWhoopinIt.hasNext())
		{
			DocumentItem item = (DocumentItem)keepWhoopinIt.next();
			item.setParent(null);
			if (flag != 0)
			{
				return;
			}
		}

		children.clear();
	}

	children = null;
}

public DocumentItem getRoot()
{
	int flag = abortFlag;
	DocumentItem parent = getParent();
	DocumentItem child = this;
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
	if (o == null || !(o instanceof DocumentItem))
	{
		return 1;
	}

	DocumentItem rhs = (DocumentItem) o;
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

	String name2 = rhs.getName();
	String name  = this.getName();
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
