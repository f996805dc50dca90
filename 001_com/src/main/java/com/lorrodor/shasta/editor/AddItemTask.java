/*
 * Wraps one item so that running the task adds it to the shared selection model instance.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.session.SelectionModel;

/**
 * Adds an item to the selection. 
 *
 */
class AddItemTask implements Runnable {

	final SelectableItem item;
	
	AddItemTask(SelectableItem item) {
		this.item = item;
	}
	
	public void run() {
		SelectionModel.getInstance().addItem(this.item);
	}
}
