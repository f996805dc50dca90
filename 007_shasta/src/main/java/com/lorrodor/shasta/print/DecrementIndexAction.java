/*
 * Listener that jumps the preview to the last page by setting the index to the page count minus
 * one, then redraws it.
 */
package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DecrementIndexAction implements ActionListener {

	final PrintOptionsDialog owner;

	DecrementIndexAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A count of 5 gives index 4; a count of 0 would pass -1 on unchanged.
		PrintOptionsDialog.setPageIndex(this.owner, PrintOptionsDialog.getPageCount(this.owner) - 1);
		this.owner.refreshPreview();
	}
}
