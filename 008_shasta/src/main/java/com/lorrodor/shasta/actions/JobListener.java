package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentItem;

class JobListener implements DocumentListener2 {

    final SelectCaptureAction owner;

    JobListener(SelectCaptureAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(DocumentItem node) {
        owner.showSelectionDialog();
    }

    @Override
    public void onRemoved(DocumentItem node) {
    }
}
