/*
 * On any action event, re-enables the owning RangeSelectionPanel's from and to fields through its
 * static accessors; nothing here disables them again.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableButtonsListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        RangeSelectionPanel.getToField(this.owner).setEnabled(true);
        RangeSelectionPanel.getFromField(this.owner).setEnabled(true);
    }

    EnableButtonsListener(RangeSelectionPanel panel) {
        this.owner = panel;
    }

    final RangeSelectionPanel owner;
}
