package com.lorrodor.shasta.actions2;

/**
 * Goes on with {@link OpenFileAction} (choosing the file to open) once the
 * current document has been saved (as {@link ListenerAdapter} does for ExportXmlAction).
 */
class OpenAfterSaveCallback implements com.lorrodor.shasta.document.NodeListener {
	final OpenFileAction owner;

	OpenAfterSaveCallback(OpenFileAction owner) {
		this.owner = owner;
	}

	public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem context) {
		this.owner.beforeAction();
	}

	public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem context) {
	}
}
