package com.lorrodor.shasta.document;

/**
 * Listener notified when a node is added or removed.
 */

public interface NodeListener {
    public void onNodeAdded(Node n);
    public void onNodeRemoved(Node n);
}
