/*
 * Shows items in the order of its own vector while applying moves to the registry's master list. A
 * move finds the neighbour in this model's order and takes the item out of the registry list. It
 * then puts the item back beside that neighbour and sends a change event of type 2 after removing
 * it and of type 0 after reinserting it. Finally it saves the registry. The list-data fire methods
 * are overridden to do nothing, so this model sends no ListDataEvents of its own.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.Vector;

/**
 * Subclass of ItemListModel backed by its own vector of items. Moves are
 * applied to the registry's item list.
 **/
class SortedItemListModel extends ItemListModel {
	/**
	 * Held by reference, not copied; setItems swaps in a new vector without sending any event.
	 */
	private Vector items = null;
	final ItemListPanel panel;
	
	public SortedItemListModel(ItemListPanel panelIn, Vector itemsIn) {
		super(panelIn);
		panel = panelIn;
		items = itemsIn;
	}
	
	public void setItems(Vector itemsIn) {
		items = itemsIn;
	}
	
	public Object getElementAt(int index) {
		Object result = null;
		
		// Out-of-range indices return null, so moveUp on the first item gets a null neighbour.
		if (index >= 0 && index < items.size()) {
			result = items.elementAt(index);
		}
		
		return result;
	}
	
	public int getSize() {
		return items.size();
	}
	
	protected void fireIntervalAdded(Object source, int index0, int index1) {
		return;
	}

	protected void fireIntervalRemoved(Object source, int index0, int index1) {
		return;
	}

	protected void fireContentsChanged(Object source, int index0, int index1) {
		return;
	}
	
	public int moveUp(NamedItem item) {
		ItemRegistry r = ItemRegistry.getInstance();
		Vector registryItems = r.getItems();
		int registryIndex = -1;
		ChangeEvent2 event = null;
		
		// Example: with items [A, B, C], moving C up gives sortSelection 2 and neighbour B.
		int sortSelection = items.indexOf(item);
		NamedItem otherItem = (NamedItem)getElementAt(sortSelection - 1);
		
		registryIndex = registryItems.indexOf(item);
		// Removing first means the neighbour's index is looked up in the shortened list; an item
		// missing from the registry gives -1 and removeElementAt throws.
		registryItems.removeElementAt(registryIndex);
		
		event = new ChangeEvent2(ItemRegistry.getInstance(), 2, item);
		ItemRegistry.getInstance().fireChange(event);
		
		registryIndex = registryItems.indexOf(otherItem);
		// Registry [A, B, C]: removing C gives [A, B], B is at 1, and inserting there gives [A, C,
		// B].
		registryItems.insertElementAt(item, registryIndex);
		
		event = new ChangeEvent2(ItemRegistry.getInstance(), 0, item);
		ItemRegistry.getInstance().fireChange(event);
		
		ItemRegistry.getInstance().save();
		
		// Returns the item's index in this model's own vector, which this method does not change,
		// so the value reflects any update made to it while the events were handled.
		return items.indexOf(item);
	}
	
	public int moveDown(NamedItem item) {
		ItemRegistry r = ItemRegistry.getInstance();
		Vector registryItems = r.getItems();
		int registryIndex = -1;
		ChangeEvent2 event = null;
		
		int sortSelection = items.indexOf(item);
		NamedItem otherItem = (NamedItem)getElementAt(sortSelection + 1);
		
		registryIndex = registryItems.indexOf(item);
		registryItems.removeElementAt(registryIndex);
		
		event = new ChangeEvent2(ItemRegistry.getInstance(), 2, item);
		ItemRegistry.getInstance().fireChange(event);
		
		registryIndex = registryItems.indexOf(otherItem);
		// Registry [A, B, C], moving A down: removing A gives [B, C], B is at 0, and inserting at
		// 1 gives [B, A, C].
		registryItems.insertElementAt(item, registryIndex + 1);
		
		event = new ChangeEvent2(ItemRegistry.getInstance(), 0, item);
		ItemRegistry.getInstance().fireChange(event);
		
		ItemRegistry.getInstance().save();
		
		return items.indexOf(item);
	}
}
