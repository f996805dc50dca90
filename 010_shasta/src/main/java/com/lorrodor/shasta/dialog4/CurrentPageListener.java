package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurrentPageListener implements ActionListener {
	final PageRangeDialog owner;

	CurrentPageListener(PageRangeDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		PageRangeDialog.getToField(owner).setEnabled(false);
		PageRangeDialog.getFromField(owner).setEnabled(false);
	}
}
