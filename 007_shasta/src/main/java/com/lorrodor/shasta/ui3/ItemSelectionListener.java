package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.Page;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener that updates the preview whenever a list item selection is
 * changed.
 * 
 */
class ItemSelectionListener
	implements ListSelectionListener
{
	//--Members---------------------------------------------------------------------------------------------

	/** The containing dialog. */
	final FileImportDialog owner;
	
	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Constructs an <code>ItemSelectionListener</code> for the dialog.
	 * 
	 * @param importer The dialog to listen to.
	 */
	ItemSelectionListener(FileImportDialog importer) {
		super();
		owner = importer;
	}

	//--ListSelectionListener methods-----------------------------------------------------------------------
	
	/*
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) {
			int index = FileImportDialog.getFileList(owner).getSelectionModel().getLeadSelectionIndex();
			PageStatus status = (PageStatus) FileImportDialog.getFileList(owner).getModel().getElementAt(index);
			if (status != null) {
				Page page = status.getItem();
				FileImportDialog.getPreview(owner).setPageView(page);
				FileImportDialog.getPreview(owner).repaint();
			}
		}
	}
}
