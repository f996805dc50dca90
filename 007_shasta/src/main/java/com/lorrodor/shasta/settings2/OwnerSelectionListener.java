/*
 * Forwards every list selection change, adjusting ones included, to AppFlags.showSelectedItemOf
 * for its owner.
 */
package com.lorrodor.shasta.settings2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OwnerSelectionListener implements ListSelectionListener {

	final AppFlags owner;

	OwnerSelectionListener(AppFlags owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e) {
		AppFlags.showSelectedItemOf(owner);
	}

}
