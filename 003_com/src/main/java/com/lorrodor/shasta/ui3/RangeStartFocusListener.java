package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the page range of a PageSelectionDialog valid when its range start field loses focus.
 */
final class RangeStartFocusListener extends FocusAdapter {
    final PageSelectionDialog owner;

    RangeStartFocusListener(PageSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        PageSelectionDialog.normalizeRangeFields(owner);
    }
}
