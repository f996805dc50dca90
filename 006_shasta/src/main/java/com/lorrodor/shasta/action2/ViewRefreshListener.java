package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

/**
 * Goes on with the new-document action once the current document is closed:
 * shows the template chooser (as 002 action5.ReportCloseListener).
 */
class ViewRefreshListener implements NodeListener {

	final NewDocumentAction owner;

	ViewRefreshListener(NewDocumentAction action_) {
		owner = action_;
	}

	@Override
	public void onNodeAdded(DocumentItem n_) {
		owner.showTemplateDialog();
	}

	@Override
	public void onNodeRemoved(DocumentItem n_) {
	}
}
