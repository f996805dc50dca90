package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class ReloadTask implements NodeListener {

	final Editor owner;

	ReloadTask(Editor editor) {
		owner = editor;
	}

	@Override
	public void onNodeAdded(DocumentItem document) {
		Editor.getInstance().reload();
	}


	/** The close or save was cancelled: nothing to run. */
	public void onNodeRemoved(DocumentItem document) {
	}
}
