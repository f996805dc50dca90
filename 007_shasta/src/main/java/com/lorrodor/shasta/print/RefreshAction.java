package com.lorrodor.shasta.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {

	final PrintOptionsDialog owner;

	RefreshAction(PrintOptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.owner.refreshPreview();
	}
}
