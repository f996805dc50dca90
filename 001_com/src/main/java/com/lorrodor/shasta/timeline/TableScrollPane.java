/*
 * A scroll pane whose minimum height is 1 pixel while the owner's table is hidden, and which
 * otherwise leaves room for at most two rows.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.ui2.SyncedScrollPane;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Scroll pane implementation for the {@link CollapsiblePanel}.
 */
class TableScrollPane extends SyncedScrollPane {
    final CollapsiblePanel owner;

    TableScrollPane(CollapsiblePanel ref, Component c) {
        super(c);
        this.owner = ref;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension ret = super.getMinimumSize();
        // Example: a visible table with 5 rows gives 1+min(2,5)*17 = 35, while a visible empty
        // table gives 1.
        ret.height= 1;
        if (CollapsiblePanel.getTable(owner).isVisible())
            ret.height+= Math.min(2, CollapsiblePanel.getTable(owner).getRowCount()) * CollapsiblePanel.ROW_HEIGHT;
        return ret;
    }
}
