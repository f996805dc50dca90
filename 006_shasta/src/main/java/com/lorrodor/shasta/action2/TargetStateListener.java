package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

/**
 * Goes on with the action once the document it asked to save is saved.
 */
class TargetStateListener implements NodeListener {

	final ExportXmlAction owner;

	TargetStateListener(ExportXmlAction action_) {
		owner = action_;
	}

	@Override
	public void onNodeAdded(DocumentItem n_) {
		owner.beforeAction();
	}

	@Override
	public void onNodeRemoved(DocumentItem n_) {
	}
}
