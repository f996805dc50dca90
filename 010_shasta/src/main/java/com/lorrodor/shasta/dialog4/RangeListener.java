package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeListener implements ActionListener {
	final PageRangeDialog owner;

	RangeListener(PageRangeDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		PageRangeDialog.getToField(owner).setEnabled(true);
		PageRangeDialog.getFromField(owner).setEnabled(true);
	}
}
