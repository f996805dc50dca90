/*
 * Focus listener that asks the owning PrintOptionsDialog to clamp its range fields whenever its
 * component loses focus.
 */
package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostListener extends FocusAdapter {
    final PrintOptionsDialog owner;

    FocusLostListener(PrintOptionsDialog owner) {
        this.owner = owner;
    }


    @Override
    public void focusLost(FocusEvent ee) {
        PrintOptionsDialog.clampRangeFields(owner);
    }
}
