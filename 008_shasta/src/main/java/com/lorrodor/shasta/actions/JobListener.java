/*
 * Node listener that opens the SelectCaptureAction's selection dialog for every node added, so
 * each addition brings up one dialog; removals are ignored.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;

class JobListener implements NodeListener {

    final SelectCaptureAction owner;

    JobListener(SelectCaptureAction owner) {
        this.owner = owner;
    }

    @Override
    public void onNodeAdded(DocumentItem node) {
        owner.showSelectionDialog();
    }

    @Override
    public void onNodeRemoved(DocumentItem node) {
    }
}
