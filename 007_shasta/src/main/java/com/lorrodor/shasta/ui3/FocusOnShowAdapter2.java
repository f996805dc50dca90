package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowAdapter2 extends ComponentAdapter {
	
	final SelectionDialog	owner;

	FocusOnShowAdapter2(SelectionDialog selDialog) {
		this.owner=selDialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		SelectionDialog.getAllButton(owner).requestFocus();
	}
}
