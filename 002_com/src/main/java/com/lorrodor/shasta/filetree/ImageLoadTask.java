/*
 * Runnable that announces one loaded image item by firing a ChangeEvent2 with code 5 to AppModel,
 * passing the item in a one-element list.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.LinkedList;

class ImageLoadTask implements Runnable {
	private ImageFileItem item;
	
	public ImageLoadTask(ImageFileItem item) {
		this.item = item;
	}

	// announces the loaded image item to the application model
	@Override
	public void run() {
		LinkedList load = new LinkedList(); load.add(item);
		ChangeEvent2 event;
		AppModel.getInstance().fireEvent(event = new ChangeEvent2(this,
				5, load));
	}
	
}
