package com.lorrodor.shasta.dialogs;

/**
 * The ItemHolder is the container wrapping the item list
 */
public class ItemHolder {

	// The item list
	protected Item[] items;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            The item reference list
	 */
	public ItemHolder(Item[] items) {
		// Save the item list
		this.items = items;
	}// public ItemHolder(Item [] items)

	/**
	 * Get the underlying collection
	 * 
	 * @return The content list
	 */
	public final Item[] getItems() {
		return items;
	}// public final Item [] getItems()
}// class ItemHolder
