package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ToFieldFocusListener extends FocusAdapter {
    final PageRangePanel owner;

    ToFieldFocusListener(PageRangePanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        PageRangePanel.clampRangeOf(this.owner);
    }
}
