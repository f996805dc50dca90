package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.ActionCallback;
import com.lorrodor.shasta.document.XmlContext;

class StateListener implements ActionCallback {

    final PageSetupAction owner;

    StateListener(PageSetupAction owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened(XmlContext context) {
        PageSetupAction.getDialog(owner).refresh();
    }

    @Override
    public void onClosed(XmlContext context) {
    }
}
