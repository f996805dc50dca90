/*
 * A NodeListener tied to one PageSetupAction: each added node refreshes the dialog that
 * PageSetupAction.getDialog returns for that owner, while removals are ignored.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.document.DocumentItem;

class StateListener implements NodeListener {

    final PageSetupAction owner;

    StateListener(PageSetupAction owner) {
        this.owner = owner;
    }

    @Override
    public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem context) {
        PageSetupAction.getDialog(owner).refresh();
    }

    @Override
    public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem context) {
    }
}
