package com.lorrodor.shasta.document;

public class DelegatingListener implements NodeListener {

	private NodeListener listener;

	public DelegatingListener(NodeListener n) {
		listener = n;
	}

    public void onNodeAdded(Node n) {
        DocumentManager.getInstance().closeDocument(listener);
    }

    public void onNodeRemoved(Node n) {
    }
}
