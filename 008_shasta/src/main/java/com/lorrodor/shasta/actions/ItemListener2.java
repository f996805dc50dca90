/*
 * Node listener that asks its LoadXmlAction to refresh its state each time a node is added;
 * removal events do nothing.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;

class ItemListener2 implements NodeListener {

    final LoadXmlAction owner;

    ItemListener2(LoadXmlAction owner) {
        this.owner = owner;
    }

    @Override
    public void onNodeAdded(DocumentItem node) {
        owner.updateState();
    }

    @Override
    public void onNodeRemoved(DocumentItem node) {
    }
}
