package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.document.DocumentType;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Base of the library items: keeps the parent and the list of children.
 */
public abstract class ItemBase implements LibraryItem {
	protected LibraryItem parent;
	protected LinkedList children;
	public static boolean toggle;

	public ItemBase() {
		super();
	}

	public boolean isExpandable() {
		return true;
	}

	public boolean isLeaf() {
		return false;
	}

	public boolean isSelected() {
		return isExpandable();
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	public Icon getLargeIcon() {
		return DocumentType.defaultIcon;
	}

	public Icon getSmallIcon() {
		return DocumentType.defaultLargeIcon;
	}

	public Icon getThumbnail() {
		return null;
	}

	public LibraryItem getParent() {
		return parent;
	}

	public void setParent(LibraryItem parent) {
		this.parent = parent;
	}

	public LinkedList getChildren() {
		if (this.children == null)
			this.children = new LinkedList();
		return this.children;
	}

	public int getChildCount() {
		return this.getChildren().size();
	}

	public LibraryItem getChild(int index) {
		return (LibraryItem) getChildren().get(index);
	}

	public void addChild(LibraryItem item) {
		getChildren().add(item);
		item.setParent(this);
	}

	public void removeChild(LibraryItem item) {
		if (item.getParent() != this)
			return;
		item.setParent(null);
		getChildren().remove(item);
	}

	public void load() {
		boolean debug = toggle;
		if (this.children != null) {
			Iterator i = this.children.iterator();
			while (i.hasNext()) {
				LibraryItem n = (LibraryItem) i.next();
				n.setParent(null);
				if (debug) return;
			}
			this.children.clear();
		}
		this.children = null;
	}

	public int compareTo(Object o) {
		if ((o == null) || !(o instanceof LibraryItem)) return 1;
		LibraryItem x2 = (LibraryItem) o;
		if (this.isExpandable() != x2.isExpandable()) return (x2.isExpandable()) ? 1 : -1;
		String s2 = x2.getTitle();
		String s1 = this.getTitle();
		if (s1 == null || s2 == null) return (s1 == null && s2 == null) ? 0 : ((s2 == null) ? 1 : -1);
		return s1.compareToIgnoreCase(s2);
	}

}
