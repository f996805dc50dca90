package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class ReloadTask implements NodeListener {

	final ClassRegistry owner;

	ReloadTask(ClassRegistry editor) {
		owner = editor;
	}

	@Override
	public void onNodeAdded(DocumentItem document) {
		ClassRegistry.getInstance().showEntryDialog();
	}


	/** The close or save was cancelled: nothing to run. */
	public void onNodeRemoved(DocumentItem document) {
	}
}
