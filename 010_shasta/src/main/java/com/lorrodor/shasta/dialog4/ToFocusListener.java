package com.lorrodor.shasta.dialog4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ToFocusListener extends FocusAdapter {
	final PageRangeDialog owner;

	ToFocusListener(PageRangeDialog owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent e) {
		PageRangeDialog.clampRangeOf(owner);
	}
}
