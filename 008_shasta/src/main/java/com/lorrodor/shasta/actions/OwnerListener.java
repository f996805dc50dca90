/*
 * Document listener that has its XmlExportAction recompute its state each time an item is added;
 * removal events leave the state untouched.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentItem;

class OwnerListener implements DocumentListener2 {

    final XmlExportAction owner;

    OwnerListener(XmlExportAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(DocumentItem node) {
        owner.updateState();
    }

    @Override
    public void onRemoved(DocumentItem node) {
    }
}
