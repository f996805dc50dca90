/*
 * On each focus loss, asks the owning PageSelectionDialog to clamp its ranges through its static
 * clampRangesOf helper.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLossHandler extends FocusAdapter {
    final PageSelectionDialog owner;

    FocusLossHandler(PageSelectionDialog dialog) {
        super();
        this.owner = dialog;
    }

    @Override
    public void focusLost(FocusEvent event) {
        PageSelectionDialog.clampRangesOf(owner);
    }
}
