package com.lorrodor.shasta.dialog4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FromFocusListener extends FocusAdapter {
	final PageRangeDialog owner;

	FromFocusListener(PageRangeDialog owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent e) {
		PageRangeDialog.clampRangeOf(owner);
	}
}
