/*
 * Runnable that puts one ViewletFileNode into a single-element list and fires it to the Navigator
 * as a ChangeEvent2 of type 5, with the task itself as the event source.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.LinkedList;

class ViewletLoadTask implements Runnable {

	private ViewletFileNode viewlet;

	public ViewletLoadTask(ViewletFileNode viewlet) {
		this.viewlet = viewlet;
	}
	
	public void run() {
		LinkedList viewlets = new LinkedList();
		viewlets.add(viewlet);
		ChangeEvent2 event = new ChangeEvent2(this, 5, viewlets);
		com.lorrodor.shasta.ui.Navigator.getInstance().fireEvent(event);
	}
	
}
