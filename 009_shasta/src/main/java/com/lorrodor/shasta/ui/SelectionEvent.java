/*
 * Carries one of three payloads from a PageListPanel: a page selection, a rename or a flag change.
 * The type field records which setter ran last, and only the getters matching that type hold
 * meaningful values.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.PageNode;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * The definition of a selection, rename or flags event.
 *
 */
public class SelectionEvent extends EventObject {
	/**
	 * TYPE_NONE stays in place until one of the three setters is called.
	 */
	public static final int 
		TYPE_NONE = 0,
		TYPE_SELECTION = 1,
		TYPE_RENAME = 2,
		TYPE_FLAGS = 3;
	
	private int type;
	
	private PageNode page;
	private Point location;
	private boolean additive, toggle;
	private LinkedList pages;
	
	private String oldName, newName;
	private boolean selected, expanded;
	
	/**
	 * Creates a new event fired by the PageList.
	 */
	public SelectionEvent(PageListPanel source) {
		super(source);
		this.type = TYPE_NONE;
	}
	
	/**
	 * pages must be non-null, since its size is read at once.
	 */
	public void setSelection(LinkedList pages, Point location, boolean additive, boolean toggle) {
		this.type = TYPE_SELECTION;
		this.pages = pages;
		// page is set only for a one-page selection; for several pages it keeps whatever value it
		// had before, null on a new event.
		if (this.pages.size()==1) {
			this.page = (PageNode) this.pages.getFirst();
		}
		this.location = location;
		this.additive = additive;
		this.toggle = toggle;
	}
	
	public void setRename(PageNode page, String oldName, String newName) {
		this.type = TYPE_RENAME;
		this.page = page;
		this.oldName = oldName;
		this.newName = newName;
	}
	
	public void setFlags(PageNode page, boolean selected, boolean expanded) {
		this.type = TYPE_FLAGS;
		this.page = page;
		this.selected = selected;
		this.expanded = expanded;
	}
	
	/**
	 * @see java.util.EventObject#getSource()
	 */
	public PageListPanel getOwner() {
		// The cast holds because the only constructor takes a PageListPanel as the source.
		return (PageListPanel) getSource();
	}

	public int getType() {
		return type;
	}

	public PageNode getPage() {
		return page;
	}

	public Point getLocation() {
		return location;
	}

	public boolean isAdditive() {
		return additive;
	}

	public boolean isToggle() {
		return toggle;
	}

	public LinkedList getPages() {
		return pages;
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isExpanded() {
		return expanded;
	}

}
