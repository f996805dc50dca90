/*
 * Node listener that, whenever a node is added, asks the shared document manager to close its
 * wrapped listener.
 */
package com.lorrodor.shasta.document;

public class DelegatingListener implements NodeListener {

	private NodeListener listener;

	public DelegatingListener(NodeListener n) {
		listener = n;
	}

    public void onNodeAdded(DocumentItem n) {
        DocumentManager.getInstance().closeDocument(listener);
    }

    /**
     * Removals are ignored.
     */
    public void onNodeRemoved(DocumentItem n) {
    }
}
