package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.LinkedList;

/**
 * <code>ViewletLoadTask</code> announces a loaded viewlet file item
 * to the application model.
 */
class ViewletLoadTask implements Runnable {
	private ViewletFileItem item;
	
	public ViewletLoadTask(ViewletFileItem item) { this.item = item; }

	@Override
	public void run() {
		LinkedList load = new LinkedList();
		load.add(item);
		ChangeEvent2 event =
		new ChangeEvent2(this, 5, load);
		AppModel.getInstance().fireEvent(event);
	}

}
