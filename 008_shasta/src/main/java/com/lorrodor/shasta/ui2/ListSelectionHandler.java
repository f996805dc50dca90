/*
 * Keeps a RecordListPanel's buttons in step with its list selection by calling updateButtons on
 * every selection event.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
	final RecordListPanel p;
	
	ListSelectionHandler(RecordListPanel dialog){
		this.p=dialog;
	}

	/**
	 * There is no getValueIsAdjusting check, so updateButtons also runs on each intermediate event
	 * during a drag selection.
	 */
	public void valueChanged(ListSelectionEvent e) {
		p.updateButtons();
	}
}
