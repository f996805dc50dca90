package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the list edit dialog's table scroller: a click ends a running cell edit,
 * a double click on the empty area adds a row.
 */
class ClickHandler extends MouseAdapter {

    final ListEditDialog owner;

    ClickHandler(ListEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (ListEditDialog.getTable(owner).isEditing()) {
            ListEditDialog.endEditing(owner);
        } else if (event.getClickCount() > 1) {
            ListEditDialog.addRow(owner);
        }
    }
}
