package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.ActionCallback;
import com.lorrodor.shasta.document.DocumentItem;

class StateListener implements ActionCallback {

    final PageSetupAction owner;

    StateListener(PageSetupAction owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened(DocumentItem context) {
        PageSetupAction.getDialog(owner).refresh();
    }

    @Override
    public void onClosed(DocumentItem context) {
    }
}
