/*
 * Callbacks fired when a DocumentItem is added to or removed from a tree.
 */
package com.lorrodor.shasta.document;

public interface NodeListener
    {
    void onNodeRemoved(DocumentItem node);

    void onNodeAdded(DocumentItem node);

    }
