package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the page range of a SimplePageRangeDialog within the pages when a
 * range field loses the focus (as FocusLostListener for PrintOptionsDialog).
 */
class ToFieldFocusListener extends FocusAdapter {

    final SimplePageRangeDialog owner;

    ToFieldFocusListener(SimplePageRangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        SimplePageRangeDialog.clampRange(owner);
    }
}
