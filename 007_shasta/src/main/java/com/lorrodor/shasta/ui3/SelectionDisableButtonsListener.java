package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The controller which disables the from and to fields when an action is performed.
 */

class SelectionDisableButtonsListener implements ActionListener {

	final SelectionDialog owner;

	SelectionDisableButtonsListener (SelectionDialog aOwner) {
		super ();
		owner = aOwner;
	}

	public void actionPerformed (ActionEvent e) {
		SelectionDialog.getToField (owner).setEnabled (false);
		SelectionDialog.getFromField (owner).setEnabled (false);
	}
}
