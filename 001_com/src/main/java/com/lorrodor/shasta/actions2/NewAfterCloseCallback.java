package com.lorrodor.shasta.actions2;

/**
 * Shows the new-project dialog of {@link ProjectListAction} once the current
 * document has been closed (as {@link ListenerAdapter} does for ExportXmlAction).
 */
class NewAfterCloseCallback implements com.lorrodor.shasta.document.NodeListener {
	final ProjectListAction owner;

	NewAfterCloseCallback(ProjectListAction owner) {
		this.owner = owner;
	}

	public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem context) {
		this.owner.showProjectDialog();
	}

	public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem context) {
	}
}
