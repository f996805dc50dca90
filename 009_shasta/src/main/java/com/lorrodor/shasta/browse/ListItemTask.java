package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.ui4.SelectionEvent;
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
		SelectionEvent event = new SelectionEvent(this, 
				5, list);
		
		SelectionManager.getInstance().fireEvent(event);
		
	}

}
