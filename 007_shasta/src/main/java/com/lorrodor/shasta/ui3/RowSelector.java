/*
 * Runnable that does nothing if cancel was called first. Otherwise it finds the item's index among
 * the owner group's children, selects that row in the owner's table, scrolls its first cell into
 * view and asks the owner to show the item.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.SlideViewlet;

class RowSelector implements Runnable {

	private boolean cancelled;
	private SlideViewlet item;
	final OptionsPanel owner;
	
	private RowSelector(OptionsPanel p) {
		this.owner = p;
		this.cancelled = false;
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	public void setItem(SlideViewlet item2) {	
		this.item = item2;
	}
	
	public void run() {
		if (!this.cancelled) {
			int index = OptionsPanel.getGroup(this.owner).getChildren().indexOf(this.item);
			OptionsPanel.getTable(owner).setRowSelectionInterval(index, index);
			OptionsPanel.getTable(owner).scrollRectToVisible(OptionsPanel
            		.getTable(this.owner)
                    .getCellRect(index, 0, false));
			OptionsPanel.showItem(this.owner, this.item);
		}
	}
	
	RowSelector(OptionsPanel p, AncestorRefreshListener q) {
		this(p);
	}
}
