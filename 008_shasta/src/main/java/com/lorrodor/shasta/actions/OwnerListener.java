package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentNode;

class OwnerListener implements DocumentListener2 {

    final XmlExportAction owner;

    OwnerListener(XmlExportAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(DocumentNode node) {
        owner.updateState();
    }

    @Override
    public void onRemoved(DocumentNode node) {
    }
}
