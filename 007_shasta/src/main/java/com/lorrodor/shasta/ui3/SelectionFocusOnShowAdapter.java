package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A component listener that, each time the component is shown, requests focus for the button that
 * SelectionDialog.getAllButton returns for its owner.
 */
class SelectionFocusOnShowAdapter extends ComponentAdapter {
	
	final SelectionDialog	owner;

	SelectionFocusOnShowAdapter(SelectionDialog selDialog) {
		this.owner=selDialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		SelectionDialog.getAllButton(owner).requestFocus();
	}
}
