/*
 * Calls SelectionCardPanel.refreshState for its owner only once a list selection change is final.
 * It skips the intermediate events fired while the selection is still being adjusted.
 */
package com.lorrodor.shasta.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {

	final SelectionCardPanel owner;
	
	ListSelectionHandler(SelectionCardPanel owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e) {
		if ( !e.getValueIsAdjusting() ) {
			SelectionCardPanel.refreshState(this.owner);
		}
	}

}
