package com.lorrodor.shasta.ui4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostHandler extends FocusAdapter {

	final PageRangeDialog owner;

	FocusLostHandler(PageRangeDialog dialog) {
		super();

		owner = dialog;
	}

	@Override
	public void focusLost(FocusEvent e) {
		PageRangeDialog.clampRangeOf(owner);
	}
}
