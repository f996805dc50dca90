/*
 * Action listener that, when fired, enables both the range start and range end fields of its
 * owning PageRangeDialog, reaching them through that dialog's static accessors.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the start and end fields when pressed.
 */

class ButtonEnableListener implements ActionListener {
    final PageRangeDialog owner;

    ButtonEnableListener(PageRangeDialog pagerangedialog) {
        super();
        owner = pagerangedialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        PageRangeDialog.getRangeEndField(owner).setEnabled(true);
        PageRangeDialog.getRangeStartField(owner).setEnabled(true);
    }
}
