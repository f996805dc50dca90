/*
 * A Swing list model over an internal list of AbstractItem. Each change fires the matching
 * interval event, so attached lists update. Items are found by equals through indexOf.
 */
package com.lorrodor.shasta.ui7;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

final class ItemListModel extends AbstractListModel {
	private ArrayList<AbstractItem> items = new ArrayList<AbstractItem>();

	final ItemListPanel owner;

	public ItemListModel(ItemListPanel owner) {
		this.owner = owner;
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	public int getSize() {
		return items.size();
	}

	/**
	 * The old range is reported as removed before clearing, then the new range is reported as
	 * added. An empty replacement still fires an added event for 0 to 0.
	 */
	public void setItems(List<AbstractItem> items) {
		if (getSize() > 0)
			fireIntervalRemoved(this, 0, getSize() - 1);

		this.items.clear();
		this.items.addAll(items);

		if (this.items.size() > 0)
			fireIntervalAdded(this, 0, this.items.size() - 1);
		else
			fireIntervalAdded(this, 0, 0);
	}

	/**
	 * Returns the live internal list, so changes made through it fire no events.
	 */
	public List<AbstractItem> getItems() {
		return items;
	}

	public int indexOf(AbstractItem item) {
		return items.indexOf(item);
	}

	public void addItem(AbstractItem item) {
		items.add(item);

		int index = getSize() - 1;
		fireIntervalAdded(this, index, index);
	}

	/**
	 * index must be between 0 and the size inclusive, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void insertItem(int index, AbstractItem item) {
		items.add(index, item);

		fireIntervalAdded(this, index, index);
	}

	/**
	 * Only the first equal item is removed; an item that is not present is ignored and no event
	 * fires.
	 */
	public void removeItem(AbstractItem item) {
		int index = items.indexOf(item);

		if (index >= 0) {
			items.remove(index);

			fireIntervalRemoved(this, index, index);
		}
	}

	public void itemChanged(AbstractItem item) {
		int index = items.indexOf(item);
		if (index < 0)
			return;

		fireContentsChanged(this, index, index);
	}
}
