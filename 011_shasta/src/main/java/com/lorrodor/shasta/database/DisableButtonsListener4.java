/*
 * Action listener that disables both page-range text fields of its owning PageRangeDialog,
 * reaching them through the dialog's static accessors.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener4 implements ActionListener {
    final PageRangeDialog owner;

    DisableButtonsListener4(PageRangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ee) {
        PageRangeDialog.getToField(owner).setEnabled(false);
        PageRangeDialog.getFromField(owner).setEnabled(false);
    }
}
