/*
 * Scroll pane around the selection table whose minimum height shrinks to a single pixel, plus room
 * for up to two rows when the table is shown.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.ui2.SyncViewportScrollPane;

import java.awt.Component;
import java.awt.Dimension;

public class ScrollablePanel extends SyncViewportScrollPane {
    final SelectionPanel owner;

    ScrollablePanel(SelectionPanel owner, Component component) {
        super(component);
        this.owner = owner;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        size.height = 1;
        if (SelectionPanel.getTable(owner).isVisible()) {
            // With the table visible and 5 rows, the height is 1 + 2 * 17 = 35; with zero rows, or
            // with the table hidden, it stays at 1.
            size.height += Math.min(2, SelectionPanel.getTable(owner).getRowCount())
                    * SelectionPanel.ROW_HEIGHT;
        }
        return size;
    }

}
