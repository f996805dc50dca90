package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentItem;

class ItemListener2 implements DocumentListener2 {

    final LoadXmlAction owner;

    ItemListener2(LoadXmlAction owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(DocumentItem node) {
        owner.updateState();
    }

    @Override
    public void onRemoved(DocumentItem node) {
    }
}
