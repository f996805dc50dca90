package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This helper class enables the from and to fields when the range
 * option is chosen.
 * 
 */
class RangeOptionListener implements ActionListener {

    final ControlPanel panel;

    RangeOptionListener(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ControlPanel.getToField(panel).setEnabled(true);
        ControlPanel.getFromField(panel).setEnabled(true);
    }
}
