package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
	final PageView listPanel;

	ListSelectionHandler(final PageView listPanel) {
		this.listPanel = listPanel;
	}

	/**
	 * Let the list panel refresh its selection state.
	 * 
	 * @param e
	 *            a ListSelectionEvent
	 */
	public void valueChanged(final ListSelectionEvent e) {
		listPanel.refreshSelection();
	}

}
