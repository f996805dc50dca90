package com.lorrodor.shasta.dialogs;


import com.lorrodor.shasta.update.UpdateFile;
/**
 * The ItemHolder is the container wrapping the item list
 */
public class ItemHolder {

	// The item list
	protected UpdateFile[] items;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            The item reference list
	 */
	public ItemHolder(UpdateFile[] items) {
		// Save the item list
		this.items = items;
	}// public ItemHolder(UpdateFile [] items)

	/**
	 * Get the underlying collection
	 * 
	 * @return The content list
	 */
	public final UpdateFile[] getItems() {
		return items;
	}// public final UpdateFile [] getItems()
}// class ItemHolder
