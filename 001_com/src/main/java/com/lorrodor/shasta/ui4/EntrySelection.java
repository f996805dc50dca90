/*
 * Pairs a fixed item with a selected flag that starts false and can be changed with setSelected.
 */
package com.lorrodor.shasta.ui4;

final class EntrySelection {

	private com.lorrodor.shasta.ui7.AbstractItem entry;

	private boolean selected;

	public EntrySelection(com.lorrodor.shasta.ui7.AbstractItem aentry) {
		entry = aentry;

		selected = false;
	}

	public com.lorrodor.shasta.ui7.AbstractItem getEntry() {
		return entry;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean asel) {
		selected = asel;
	}
}
