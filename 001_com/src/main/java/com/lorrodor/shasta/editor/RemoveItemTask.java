/*
 * Wraps one item so that running the task removes it from the shared selection model instance.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.session.SelectionModel;

/**
 * Removes an item from the selection. 
 *
 */
class RemoveItemTask implements Runnable {

	final SelectableItem item;
	
	RemoveItemTask(SelectableItem item) {
		
		this.item = item;
	}
	
	public void run() {
		
		SelectionModel.getInstance().removeItem(this.item);
	}
}
