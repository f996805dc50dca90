package com.lorrodor.shasta.dialog4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the page range of a page selection dialog (ItemSelectionDialog2 or its
 * copy PageRangeDialog3) within the pages when a range field loses the focus.
 */
class RangeStartFocusListener extends FocusAdapter {
	final ItemSelectionDialog2 owner;
	final PageRangeDialog3 owner3;

	RangeStartFocusListener(ItemSelectionDialog2 owner) {
		this.owner = owner;
		this.owner3 = null;
	}

	RangeStartFocusListener(PageRangeDialog3 owner) {
		this.owner = null;
		this.owner3 = owner;
	}

	public void focusLost(FocusEvent e) {
		if (owner != null) {
			ItemSelectionDialog2.refreshRange(owner);
		} else {
			PageRangeDialog3.clampRangeOf(owner3);
		}
	}
}
