package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection events to the parent panel.
 */

class SelectionForwarder2 implements ListSelectionListener {

	final RecordListPanel controller;
	
	/**
	 * Creates a new list model selection listener.
	 * @param controller The parent panel to receive selection events
	 */
	
	SelectionForwarder2(RecordListPanel controller) {
		
		this.controller = controller;
	}
	
	/**
	 * Invoked when the list selection changes.
	 */

	public void valueChanged(ListSelectionEvent e) {
	
		this.controller.updateButtons();
	}

}
