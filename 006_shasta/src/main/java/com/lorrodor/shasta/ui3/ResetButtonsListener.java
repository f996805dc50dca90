/*
 * Action listener that disables both the From and To fields of its PageRangePanel when fired;
 * nothing in it turns them back on.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonsListener  implements ActionListener {
    final PageRangePanel owner;

    ResetButtonsListener(PageRangePanel panel) {
        this.owner = panel;
    }

    /**
     * The event is ignored, so every source this listener is attached to has the same effect.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // disable the range fields
        PageRangePanel.getToField(this.owner).setEnabled(false);
        PageRangePanel.getFromField(this.owner).setEnabled(false);
    }

}
