package com.lorrodor.shasta.capture;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons of the key stroke list dialog when the selected table row changes
 * (the dialog's helper accessor refreshButtons is kept for it). The name SelectionListener
 * in this package is the typing settings panel's button listener.
 */
class KeyTableSelectionListener implements ListSelectionListener {

	final KeyStrokeListDialog owner;

	KeyTableSelectionListener(KeyStrokeListDialog owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e) {
		KeyStrokeListDialog.refreshButtons(owner);
	}
}
