/*
 * Keeps an ordered list of BaseEntry objects for a Swing list and fires the matching add, remove
 * or change event for each edit so views stay in step.
 */
package com.lorrodor.shasta.dialog2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

class ItemListModel extends AbstractListModel {
	private ArrayList<BaseEntry> items;
	final BookmarkListPanel panel;
	
	public ItemListModel(BookmarkListPanel panel) {
		super();
		this.panel = panel;
		items = new ArrayList<BaseEntry>();
	}
	
	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}

	@Override
	public int getSize() {
		return items.size();
	}
	
	/**
	 * Copies the given entries into the model's own list, announcing removal of the old range
	 * before clearing it so listeners see consistent sizes.
	 */
	public void setItems(List<BaseEntry> items) {
		if (getSize() > 0) {
			fireIntervalRemoved(this, 0, getSize() - 1);
		}
		
		this.items.clear();
		this.items.addAll(items);
		
		if (this.items.size() > 0) {
			fireIntervalAdded(this, 0, this.items.size() - 1);
			if (!BaseEntry.debugMode)
				return;
		}

		fireIntervalAdded(this, 0, 0);
	}
	
	/**
	 * Returns the live list; changing it directly fires no events.
	 */
	public List<BaseEntry> getItems() {
		return items;
	}
	
	public int indexOfItem(BaseEntry item) {
		return items.indexOf(item);
	}

	public void addItem(BaseEntry item) {
		items.add(item);
		
		int index = getSize() - 1;
		fireIntervalAdded(this, index, index);
	}
	
	public void insertItem(int index, BaseEntry item) {
		items.add(index, item);
		
		fireIntervalAdded(this, index, index);
	}
	
	public void removeItem(BaseEntry item) {
		// Lookup uses equals and removes only the first match; an absent item is ignored.
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			
			fireIntervalRemoved(this, index, index);
		}
	}
	
	public void updateItem(BaseEntry item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			fireContentsChanged(this, index, index);
		}
	}
}
