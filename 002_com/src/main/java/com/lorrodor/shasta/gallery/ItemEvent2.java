package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.view.Page;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * Cell event object
 * 
 */
public class ItemEvent2 extends EventObject {
	public final static int KIND_NONE = 0;
	public final static int KIND_SELECTION = 1;
	public final static int KIND_RENAME = 2;
	public final static int KIND_FLAGS = 3;
	private int kind = KIND_NONE;
	private Page item;
	private Point point;
	private boolean drop;
	private boolean additive;
	private LinkedList items;
	private String name;
	private String path;
	private boolean checked;
	private boolean selected;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            The cell view (source of the event)
	 */
	public ItemEvent2(PageStrip view) {
		super(view);
	}
	
	/**
	 * Sets context for the item selecting event 
	 * @param items
	 * @param point
	 * @param drop
	 * @param additive
	 */
	public void setItems(LinkedList items, Point point, boolean drop, boolean additive) {
		this.kind = KIND_SELECTION;
		this.items = items;
		if (this.items.size() == 1) {
			item = (Page) this.items.getFirst();
		}
		this.point = point;
		this.drop = drop;
		this.additive = additive;
	}
	
	/**
	 * Sets context for the item rename event 
	 * @param item
	 * @param name
	 * @param path
	 */
	public void setRename(Page item, String name, String path) {
		this.kind = KIND_RENAME;
		this.item = item;
		this.name = name;
		this.path = path;
	}

	/**
	 * Sets context for the item changed event 
	 * @param item
	 * @param checked
	 * @param selected
	 */
	public void setFlags(Page item, boolean checked, boolean selected) {
		this.kind = KIND_FLAGS;
		this.item = item;
		this.checked = checked;
		this.selected = selected;
	}

	/**
	 * @return The cell view that originated this object
	 */
	public PageStrip getView() {
		return (PageStrip) getSource();
	}
	
	public int getKind() {
		return kind;
	}

	/**
	 * Return the item cell value that originated this object
	 */
	public Page getItemValue() {
		return item;
	}
	
	/**
	 * The point given with the selection event.
	 */
	public Point getPoint() {
		return point;
	}
	
	public boolean isDrop() {
		return drop;
	}

	public boolean isAdditive() {
		return additive;
	}

	public LinkedList getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isChecked() {
		return this.checked;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
}
