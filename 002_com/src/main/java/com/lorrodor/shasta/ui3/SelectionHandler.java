package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.Page;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the page of the selected list item in the preview of an ImportDialog
 * (as 007 ui3.ItemSelectionListener does for its FileImportDialog).
 */
class SelectionHandler implements ListSelectionListener {

	/** The containing dialog. */
	final ImportDialog owner;

	SelectionHandler(ImportDialog importer) {
		super();
		owner = importer;
	}

	public void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) {
			int index = ImportDialog.getFileList(owner).getSelectionModel().getLeadSelectionIndex();
			TaskProgressLabel label = (TaskProgressLabel) ImportDialog.getFileList(owner).getModel().getElementAt(index);
			if (label != null) {
				Page page = label.getTask();
				ImportDialog.getPreviewPanel(owner).setNode(page);
				ImportDialog.getPreviewPanel(owner).repaint();
			}
		}
	}
}
