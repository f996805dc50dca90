package com.lorrodor.shasta.ui4;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileSelectionHandler implements ListSelectionListener {
	
	// field
	
	final FileBrowserPanel owner;
	
	// package constructor
	
	FileSelectionHandler(FileBrowserPanel p) {
		owner = p;
	}
	
	// implementation of the ListSelectionListener interface
	
	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		
		if (e.getValueIsAdjusting()) return;
		
		ListSelectionModel m = (ListSelectionModel) e.getSource();
		
		if (m.isSelectionEmpty()) {
			owner.setSelectedFile(null);
			return;
		}
		
		int index1 = m.getMinSelectionIndex();
		int index2 = m.getMaxSelectionIndex();

		if ((index1 == -1) || (index2 == -1)) return;
		
		if (index1 == index2) {
			File file = owner.getFileModel().getFile(index1);
			owner.setSelectedFile(file);
		}
		else {
			owner.setSelectedFile(null);
		}
	}
}
