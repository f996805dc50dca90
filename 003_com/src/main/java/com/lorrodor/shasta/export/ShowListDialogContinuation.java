package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

/**
 * Called by DocumentManager.closeDocument once the open document is closed:
 * goes on to the source chooser of the ShowListDialogAction
 * (as 008 actions.JobListener does for SelectCaptureAction).
 */
class ShowListDialogContinuation implements NodeListener {

    final ShowListDialogAction owner;

    ShowListDialogContinuation(ShowListDialogAction owner) {
        this.owner = owner;
    }

    @Override
    public void onNodeAdded(DocumentItem node) {
        owner.showDialog();
    }

    @Override
    public void onNodeRemoved(DocumentItem node) {
    }
}
