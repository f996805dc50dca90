/*
 * Runnable that puts one PresentationFileNode into a single-element list and fires it to the
 * Navigator as a ChangeEvent2 of type 5, with the task itself as the event source.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.LinkedList;

class ImageLoadTask implements Runnable {

	private PresentationFileNode image;
	
	public ImageLoadTask(PresentationFileNode image) {
		this.image = image;
	}

	public void run() {
		LinkedList images = new LinkedList();
		images.add(image);
		ChangeEvent2 event = new ChangeEvent2(this, 5, images);
		com.lorrodor.shasta.ui.Navigator.getInstance().fireEvent(event);
	}
	
}
