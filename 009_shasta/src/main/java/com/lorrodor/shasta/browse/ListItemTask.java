/*
 * Runnable that wraps its image file item in a one-element list and fires that list as a code-5
 * change event through the selection manager.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;

import java.util.LinkedList;

class ListItemTask implements Runnable {
	
	private ImageFileItem item;
	
	public ListItemTask(ImageFileItem item) {
		this.item = item;
	}

	
	public void run() {
		LinkedList list = new LinkedList(); 
		list.add(item);
		ChangeEvent2 event = new ChangeEvent2(this, 
				5, list);
		
		SelectionManager.getInstance().fireEvent(event);
		
	}

}
