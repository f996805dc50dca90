package com.lorrodor.shasta.ui4;

import java.util.LinkedList;

import javax.swing.AbstractListModel;

import com.lorrodor.shasta.view.Node;

/**
 * Swing list model over a LinkedList of Node items that fires the matching add, remove or change
 * event after each mutation, so any attached list repaints.
 */
final class ItemListModel extends AbstractListModel {

	private LinkedList items = new LinkedList();

	public ItemListModel() {
	}

	public void setItems(LinkedList items) {
		if (getSize() > 0) {
			fireIntervalRemoved(this, 0, getSize() - 1);
		}
		// The given list is kept by reference, so later changes made to it directly raise no
		// events.
		this.items = items;
		fireIntervalAdded(this, 0, this.items.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public LinkedList<Node> getItems() {
		return items;
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	public int getSize() {
		return items.size();
	}

	public int indexOfItem(Node item) {
		return items.indexOf(item);
	}

	@SuppressWarnings("unchecked")
	public void addItem(Node item) {
		items.add(item);
		int index = getSize() - 1;
		fireIntervalAdded(this, index, index);
	}

	@SuppressWarnings("unchecked")
	public void insertItem(int index, Node item) {
		// LinkedList.add throws for an index beyond the current size, and then no event fires.
		items.add(index, item);
		fireIntervalAdded(this, index, index);
	}

	public void removeItem(Node item) {
		// indexOf matches by equals and only the first match is removed; an absent item leaves the
		// list and listeners untouched.
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			fireIntervalRemoved(this, index, index);
		}
	}

	public void updateItem(Node item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			fireContentsChanged(this, index, index);
		}
	}
}
