/*
 * Calls SnippetPanel.callShowSelected on the owning panel for every list selection event,
 * including those fired while a selection is still adjusting.
 */
package com.lorrodor.shasta.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
	final SnippetPanel owner;
	
	SelectionListener(SnippetPanel panel) {
		owner = panel;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		SnippetPanel.callShowSelected(owner);
	}
}
