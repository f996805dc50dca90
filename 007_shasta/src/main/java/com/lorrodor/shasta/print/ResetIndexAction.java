package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetIndexAction implements ActionListener {

	final PrintOptionsDialog owner;

	ResetIndexAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PrintOptionsDialog.setPageIndex(this.owner, 0);
		this.owner.refreshPreview();
	}
}
