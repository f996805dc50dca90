/*
 * Listener that forwards each node-added event to its owning LoadXmlAction's beforeAction; node
 * removals are ignored.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class BrowserListener implements NodeListener {
	
	final LoadXmlAction owner;
	
	BrowserListener(LoadXmlAction owner) {
		super();
		this.owner = owner;
	}
	
	public void onNodeAdded(DocumentItem doc) {
		owner.beforeAction();
	}
	
	public void onNodeRemoved(DocumentItem doc) {
	}
	
}
