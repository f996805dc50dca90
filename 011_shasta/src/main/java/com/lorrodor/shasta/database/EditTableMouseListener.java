/*
 * Mouse listener for a ListPanel's table: a click first ends any cell edit in progress, and a
 * multi-click is then forwarded to ListPanel.onDoubleClick.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditTableMouseListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent evt) {
        if(ListPanel.getTable(this.panel).isEditing()) {
            ListPanel.stopEditing(this.panel);
            // With LoggerFactory.stopFlag at zero, a click that ends an edit stops here and never
            // also triggers the double-click action.
            if(LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        if(evt.getClickCount() > 1) {
            ListPanel.onDoubleClick(this.panel);
        }
    }

    final ListPanel panel;

    EditTableMouseListener(ListPanel panel) {
        this.panel = panel;
    }
}
