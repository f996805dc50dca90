/*
 * Base tree item holding a parent link and a child list created on first use. Items order folders
 * first, then by name ignoring case. By default every node is a folder and so is expandable, and
 * equality is identity.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.DocumentType;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public abstract class TreeNode implements ListItem
{
	@Override
	public boolean isFolder() {
		return true;
	}
		
	@Override
	public boolean isFile() {
		return false;
	}
	
	@Override
	public boolean isExpandable() {
		return isFolder();
	}

	public LinkedList getChildList() {
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		return this == o;
	}
	
	@Override
	public Icon getOpenIcon() {
		return DocumentType.icon;
	}

	@Override
	public Icon getClosedIcon() {
		return DocumentType.largeIcon;
	}
	
	@Override
	public Icon getThumbnail() {
		return null;
	}    

	protected ListItem parent;
	
	@Override
	public ListItem getParent() {
		return parent;
	}
	
	@Override
	public void setParent(ListItem parent) {
		this.parent = parent;
	}

	protected LinkedList children;
	
	// the child list is created on first access
	@Override
	public LinkedList getChildren() {
		if (children == null) {
			children = new LinkedList();
		}
		return children;
	}

	@Override
	public int getChildCount() {
		return getChildren().size();
	}

	@Override
	public ListItem getChildAt(int index) {
		return (ListItem)getChildren().get(index);
	}

	@Override
	public void addChild(ListItem child) {
		getChildren().add(child);
		child.setParent(this);
	}

	@Override
	public void removeChild(ListItem child) {
		// A child whose parent is another node is left untouched and stays in the list.
		if (child.getParent() == this) {
			child.setParent(null);
			getChildren().remove(child);
		}
	}
	
	/**
	 * Read by clearChildren: any non-zero value stops it after the first child.
	 */
	public static int guard;

	@Override
	public void clearChildren() {
		if (children != null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				ListItem child = (ListItem) iter.next();
				// When guard is non-zero, only the first child is detached, and both the list and
				// the children field are left as they were.
				child.setParent(null);
				if (TreeNode.guard != 0) {
					return;
				}
			}
			
			children.clear();
		}
		
		// With the field null, the next getChildren builds a new empty list.
		children = null;
	}

	
	/**
	 * Returns the topmost ancestor, or this node when it has no parent.
	 */
	public ListItem getRoot() {
		ListItem rootNode = getParent();
		ListItem childNode = this;
		while (rootNode != null) {
			childNode = rootNode;			
			rootNode = rootNode.getParent();			
		}
		return childNode;
	}
	
	// folders sort before files, then by name ignoring case
	@Override
	public int compareTo(Object o) {
		// This item sorts after null and after anything that is not a ListItem.
		if (o == null || !(o instanceof ListItem)) {
			return 1;
		}
		
		ListItem that = (ListItem)o;
		
		// A folder against a file gives -1, so folders come first.
		if (isFolder() != that.isFolder()) {
			if (that.isFolder()) {
				return 1;
			} else {
				return -1;
			}
		}
		
		String name1 = that.getName();
		String name2 = this.getName();
		
		// A null name sorts first: a null name here gives -1, a null name there gives 1, and two
		// nulls are equal.
		if (name2 != null && name1 != null) {
			return name2.compareToIgnoreCase(name1);
		} else if (name2 == null && name1 == null) {
			return 0;
		} else if (name1 == null) {
			return 1;
		} else {
			return -1;
		}		
	}

}
