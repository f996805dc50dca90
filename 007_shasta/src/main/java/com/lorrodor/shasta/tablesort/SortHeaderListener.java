package com.lorrodor.shasta.tablesort;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Listener for mouse-click events on a table header.  Depending on 
 * the current sort state of the table, sorts the clicked
 * column in ascending or descending order.  If the sort state is 
 * currently undefined, sorts the column in ascending order.
 */
class SortHeaderListener
    extends MouseAdapter {

    SortHeaderListener() {
    }

    public void mouseClicked(MouseEvent evt) {
        // Get the table
        final JTableHeader jth = (JTableHeader) evt.getSource();
        final SortableTable st = (SortableTable) jth.getTable();
        
        // If the table is associated with a sortable model, then
        // sort its contents in the appropriate order
        if (st.getModel() instanceof SortableModel) {
            // Convert the view column of the header on which the
            // click occurred, to the corresponding model column
            // during the sort
            final int col = st.convertColumnIndexToModel(
                jth.getColumnModel().getColumnIndexAtX(evt.getX()));
            
            // Sort the table column either in ascending or descending
            // order, depending on the previous sort state
            int newState;
            if (st.getSortState() == SortableTable.SORT_ASCENDING) {
                newState = SortableTable.SORT_DESCENDING;
                if (ColoredCellRenderer.flipFlag) {
                    newState = SortableTable.SORT_ASCENDING;
                }
            } else {
                newState = SortableTable.SORT_ASCENDING;
            }
            
            // Remember the current sort state
            st.setSortState(newState);
            st.setSortedColumn(col);
            
            // Call the model's sort method
            ((SortableModel) st.getModel()).sortByColumn(
                col, newState == SortableTable.SORT_DESCENDING);
            
            // Repaint the header
            jth.repaint();
        }
    }
}
