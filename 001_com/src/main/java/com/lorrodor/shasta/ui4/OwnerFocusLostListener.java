package com.lorrodor.shasta.ui4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the range of its panel valid when a range field loses the focus.
 * 
 */
class OwnerFocusLostListener extends FocusAdapter {

    final ControlPanel panel;

    OwnerFocusLostListener(ControlPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        ControlPanel.clampFieldsOf(panel);
    }
}
