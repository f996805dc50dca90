package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

/**
 * Save callback of OpenXmlAction: once the modified document is saved,
 * goes on with the XML import.
 */
class SaveAndOpen implements NodeListener {

    final OpenXmlAction owner;

    SaveAndOpen(OpenXmlAction owner) {
        this.owner = owner;
    }

    public void onNodeAdded(DocumentItem doc) {
        owner.beforeAction();
    }

    public void onNodeRemoved(DocumentItem doc) {
    }
}
