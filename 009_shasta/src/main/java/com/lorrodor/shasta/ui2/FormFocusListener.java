/*
 * Focus listener that calls PrintOptionsDialog.clampRangeOf on its owner dialog each time the
 * watched component loses focus.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FormFocusListener extends FocusAdapter {
    final PrintOptionsDialog owner;

    FormFocusListener(PrintOptionsDialog owner) {
        super();
        this.owner = owner;
    }

    public void focusLost(FocusEvent focusEvent) {
        PrintOptionsDialog.clampRangeOf(owner);
    }

}
