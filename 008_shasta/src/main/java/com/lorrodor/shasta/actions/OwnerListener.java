package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentItem;

class OwnerListener implements DocumentListener2 {

    final XmlExportAction owner;

    OwnerListener(XmlExportAction owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(DocumentItem node) {
        owner.updateState();
    }

    @Override
    public void onDeactivate(DocumentItem node) {
    }
}
