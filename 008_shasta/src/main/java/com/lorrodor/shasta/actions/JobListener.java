package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentNode;

class JobListener implements DocumentListener2 {

    final SelectCaptureAction owner;

    JobListener(SelectCaptureAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(DocumentNode node) {
        owner.showSelectionDialog();
    }

    @Override
    public void onRemoved(DocumentNode node) {
    }
}
