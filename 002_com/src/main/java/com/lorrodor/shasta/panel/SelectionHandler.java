/*
 * Forwards every selection change in an ItemListPanel's table to the panel's updateButtons, so its
 * buttons follow the selected row.
 */
package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {

	final ItemListPanel p;

	SelectionHandler(final ItemListPanel p) {
		this.p = p;
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		this.p.updateButtons();
	}
}
