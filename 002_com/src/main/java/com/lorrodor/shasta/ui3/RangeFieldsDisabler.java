/*
 * Action listener that disables the range end and range start fields of the owning
 * PageRangeDialog; nothing here enables them again.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeFieldsDisabler implements ActionListener {
	final PageRangeDialog owner;

	RangeFieldsDisabler(PageRangeDialog pageRangeDialog) {
		owner = pageRangeDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PageRangeDialog.getRangeEndField(owner).setEnabled(false);
		PageRangeDialog.getRangeStartField(owner).setEnabled(false);
	}
}
