/*
 * Event that a PageStrip passes to SelectionListener instances, carrying one of three payloads
 * depending on which setter ran last. setItems fills the list form, setNames stores two strings
 * for one Page, and setItemState stores two flags for one Page. getMode tells listeners which
 * fields apply.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.view.Page;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

public class SelectionEvent extends EventObject
{
	/**
	 * MODE_NONE remains until a setter runs; each setter overwrites mode but leaves the other
	 * payload fields as they were.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_NAMES = 2;
	public static final int MODE_FLAGS = 3;
	private int mode = MODE_NONE;
	private Page item;
	private Point location;
	private boolean extend, toggle;
	private LinkedList items;
	private String name, title;
	private boolean expanded, selected;

	public SelectionEvent(PageStrip source)
	{
		super(source);
	}

	public void setItems(LinkedList items, Point pt, boolean extend, boolean toggle)
	{
		mode = MODE_LIST;
		this.items = items;
		// For a one-item list the Page is also available through getItem; with two or more items,
		// item keeps its previous value.
		if(this.items.size() == 1)
		{
			item = (Page) this.items.getFirst();
		}
		this.location = pt;
		this.extend = extend;
		this.toggle = toggle;
	}

	public void setNames(Page item, String from, String to)
	{
		mode = MODE_NAMES;
		this.item = item;
		this.name = from;
		this.title = to;
	}

	public void setItemState(Page item, boolean expand, boolean current)
	{
		mode = MODE_FLAGS;
		this.item = item;
		this.expanded = expand;
		this.selected = current;
	}

	/**
	 * The cast holds because the only constructor takes a PageStrip as the source.
	 */
	public PageStrip getOwner()
	{
		return(PageStrip) getSource();
	}

	public int getMode()
	{
		return mode;
	}

	public Page getItem()
	{
		return item;
	}

	public Point getLocation()
	{
		return location;
	}

	public boolean isExtend()
	{
		return extend;
	}

	public boolean isToggle()
	{
		return toggle;
	}

	public LinkedList getItems()
	{
		return items;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public boolean isSelected()
	{
		return selected;
	}

}
