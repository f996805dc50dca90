/*
 * Forwards node-added notifications to its ExportXmlAction by calling beforeAction; node removals
 * are ignored.
 */
package com.lorrodor.shasta.actions2;

class ListenerAdapter implements com.lorrodor.shasta.document.NodeListener {
	final ExportXmlAction owner;

	ListenerAdapter(ExportXmlAction p1) {
		super();
		this.owner = p1;
	}

	public
	void onNodeAdded(com.lorrodor.shasta.document.DocumentItem context) {
		this.owner.beforeAction();
	}

	public
	void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem context) {
	}
}
