/*
 * Selection listener that refreshes the owning ItemListPanel's buttons on every selection change,
 * including events where the selection is still adjusting.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler3 implements ListSelectionListener {

	final ItemListPanel owner;

	SelectionHandler3(ItemListPanel panel) {
		super();
		owner = panel;
	}

	public void valueChanged(ListSelectionEvent e) {
		ItemListPanel.updateButtons(owner);
	}
}
