/*
 * Action listener that disables the To and From fields of the owning PageRangeDialog, reached
 * through that dialog's static accessors, each time it fires; it never re-enables them.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener3 implements ActionListener {
    final PageRangeDialog owner;

    DisableButtonsListener3(PageRangeDialog owner) {
        this.owner = owner;
    }

    /**
         * Disables the From and To fields.
         *
         * @param e event
         */
        public void actionPerformed(ActionEvent e) {
            PageRangeDialog.getToField(owner).setEnabled(false);
            PageRangeDialog.getFromField(owner).setEnabled(false);
        }
}
