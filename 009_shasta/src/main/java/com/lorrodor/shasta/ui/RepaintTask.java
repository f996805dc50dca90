package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.PageNode;

/**
 * Paints a page after rendering the page.
 *
 */
class RepaintTask implements Runnable {
	PageThumbnail view;
	
	/**
	 * Creates a new task.
	 */
	public RepaintTask(PageThumbnail view) {
		this.view = view;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		PageNode page = view.getPage();
		if (page!=null) {
			page.renderSnapshot();
		}
		view.repaint();
	}
}
