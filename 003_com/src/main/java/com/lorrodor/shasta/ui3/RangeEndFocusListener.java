package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the page range of a PageSelectionDialog valid when its range end field loses focus.
 */
final class RangeEndFocusListener extends FocusAdapter {
    final PageSelectionDialog owner;

    RangeEndFocusListener(PageSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        PageSelectionDialog.normalizeRangeFields(owner);
    }
}
