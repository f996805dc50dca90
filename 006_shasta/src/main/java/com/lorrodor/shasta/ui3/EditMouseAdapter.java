/*
 * Mouse listener for an EditableTable. A click during a cell edit first ends that edit, and a
 * click with a count above one then asks the table to handle a double click.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditMouseAdapter extends MouseAdapter {

    final EditableTable owner;

    EditMouseAdapter(EditableTable owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {

        if (EditableTable.getTable(owner).isEditing()) {
            EditableTable.stopEditing(owner);
            // With stopFlag at 0, the click that ended the edit is consumed and never counts
            // toward a double click.
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        if (event.getClickCount() > 1) {
            EditableTable.handleDoubleClick(owner);
        }
    }
}
