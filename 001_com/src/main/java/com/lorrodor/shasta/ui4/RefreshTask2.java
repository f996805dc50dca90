/*
 * Runnable that makes the owner's font bar and style bar show their overflow items.
 */
package com.lorrodor.shasta.ui4;

class RefreshTask2 implements Runnable {

	final RichTextDialog owner;

	RefreshTask2(RichTextDialog o) {
		owner = o;
	}

	public void run() {
		RichTextDialog.getFontBar(owner).showOverflowItems();
		RichTextDialog.getStyleBar(owner).showOverflowItems();

	}

}
