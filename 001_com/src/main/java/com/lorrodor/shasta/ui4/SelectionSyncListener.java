package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.PageStatus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the page selected in the project list in the dialog's preview.
 * 
 */
class SelectionSyncListener implements ListSelectionListener {
	
	final OpenProjectDialog owner;

	SelectionSyncListener(OpenProjectDialog owner) {
		super();
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) {
			int index = OpenProjectDialog.getProjectList(owner).getSelectionModel().getLeadSelectionIndex();
			PageStatus status = (PageStatus) OpenProjectDialog.getProjectList(owner).getModel().getElementAt(index);
			if (status != null) {
				OpenProjectDialog.getProjectInfoPanel(owner).setPageView(status.getItem());
				OpenProjectDialog.getProjectInfoPanel(owner).repaint();
			}
		}
	}
}
