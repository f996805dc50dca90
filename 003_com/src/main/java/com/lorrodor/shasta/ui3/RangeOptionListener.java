package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the range fields of a PageSelectionDialog when its range option is chosen
 * (the counterpart of DisableButtonsListener).
 */
final class RangeOptionListener implements ActionListener {
    final PageSelectionDialog owner;

    RangeOptionListener(PageSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PageSelectionDialog.getRangeEndField(owner).setEnabled(true);
        PageSelectionDialog.getRangeStartField(owner).setEnabled(true);
    }
}
