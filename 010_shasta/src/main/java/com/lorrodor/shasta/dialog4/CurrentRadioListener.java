package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets whether the range fields of a page selection dialog (ItemSelectionDialog2
 * or its copy PageRangeDialog3) can be edited.
 */
class CurrentRadioListener implements ActionListener {
	final ItemSelectionDialog2 owner;
	final PageRangeDialog3 owner3;

	CurrentRadioListener(ItemSelectionDialog2 owner) {
		this.owner = owner;
		this.owner3 = null;
	}

	CurrentRadioListener(PageRangeDialog3 owner) {
		this.owner = null;
		this.owner3 = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner != null) {
			ItemSelectionDialog2.getRangeEndField(owner).setEnabled(false);
			ItemSelectionDialog2.getRangeStartField(owner).setEnabled(false);
		} else {
			PageRangeDialog3.getRangeEndField(owner3).setEnabled(false);
			PageRangeDialog3.getRangeStartField(owner3).setEnabled(false);
		}
	}
}
