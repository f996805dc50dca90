package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableMouseAdapter extends MouseAdapter {

    final RowTableDialog table;

    /**
     * Constructs an adapter for handling mouse clicks in the table.
     */
    TableMouseAdapter(RowTableDialog table) {
        this.table = table;
    }
    
    /**
     * Stops editing on a click, or adds a row on a double click.
     * 
     * @param event reference to the mouse event
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        JTable table = RowTableDialog.tableOf(this.table);
        if(table.isEditing()) {
            RowTableDialog.stopEditingOf(this.table);
            if(LoggerFactory.stopFlag == 0) {
                return;
            } 
        }
        int clickCount = event.getClickCount();
        if(clickCount > 1) {
            RowTableDialog.addRowOf(this.table);
        }
    }
}
