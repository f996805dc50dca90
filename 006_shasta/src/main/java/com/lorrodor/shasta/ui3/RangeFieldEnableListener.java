/*
 * On each action event, enables both the range start and range end fields of the owning
 * PageRangeDialog; nothing here disables them again.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeFieldEnableListener implements ActionListener {
    final PageRangeDialog owner;

    RangeFieldEnableListener(PageRangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PageRangeDialog.getRangeEndField(owner).setEnabled(true);
        PageRangeDialog.getRangeStartField(owner).setEnabled(true);
    }
}
