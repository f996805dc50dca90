/*
 * Sorts a SortableTable when its header is clicked. It finds the model column under the click,
 * chooses the next sort state, and records the state and column on the table. It then asks the
 * SortableModel to sort and repaints the header so the header renderer can show the new state. The
 * event source must be a JTableHeader whose table is a SortableTable, or the casts fail. Tables
 * whose model is not a SortableModel ignore clicks.
 */
package com.lorrodor.shasta.swing.render;

import com.lorrodor.shasta.tablesort.SortableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class HeaderClickListener extends MouseAdapter {
    private HeaderClickListener() {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        JTableHeader header = (JTableHeader) event.getSource();
        SortableTable table = (SortableTable) header.getTable();
        if (table.getModel() instanceof SortableModel) {
            TableColumnModel columnModel = header.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(event.getX());
            int column = table.convertColumnIndexToModel(viewColumn);
            int sortState;
            // When toggleFlag is zero, a none or descending state becomes ascending (1) and
            // ascending becomes descending (2); when it is nonzero, the state stays at ascending.
            if (table.getSortState() != 1) {
                sortState = 1;
            } else {
                int i = 2;
                if ((HeaderCellRenderer.toggleFlag != 0 ? 1 : 0) != 0) {
                    i = 1;
                }
                sortState = i;
            }
            table.setSortState(sortState);
            table.setSortedColumn(column);
            ((SortableModel) table.getModel()).sortByColumn(column, sortState == SortableTable.SORT_DESCENDING);
            header.repaint();
        }
    }

    /* synthetic */ HeaderClickListener(AccessMarker marker) {
        this();
    }
}
