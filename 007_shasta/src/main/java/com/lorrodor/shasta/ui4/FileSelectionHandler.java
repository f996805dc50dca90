/*
 * List selection listener that drives its CaptureView's preview: one selected row previews that
 * row's file from the page model, while an empty or multi-row selection clears the preview by
 * passing null.
 */
package com.lorrodor.shasta.ui4;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileSelectionHandler implements ListSelectionListener {
	
	// field
	
	final CaptureView owner;
	
	// package constructor
	
	FileSelectionHandler(CaptureView p) {
		owner = p;
	}
	
	// implementation of the ListSelectionListener interface
	
	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		
		// Intermediate events during a drag are skipped, so the preview updates once per finished
		// change.
		if (e.getValueIsAdjusting()) return;
		
		ListSelectionModel m = (ListSelectionModel) e.getSource();
		
		if (m.isSelectionEmpty()) {
			CaptureView.showPreviewOf(owner, null);
			return;
		}
		
		int index1 = m.getMinSelectionIndex();
		int index2 = m.getMaxSelectionIndex();

		if ((index1 == -1) || (index2 == -1)) return;
		
		if (index1 == index2) {
			File file = CaptureView.getPageModel(owner).getFile(index1);
			CaptureView.showPreviewOf(owner, file);
		}
		else {
			CaptureView.showPreviewOf(owner, null);
		}
	}
}
