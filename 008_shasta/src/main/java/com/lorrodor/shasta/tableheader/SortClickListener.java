/*
 * Handles clicks on a table header by moving the table's sort state, recording the clicked model
 * column, asking the SortableModel to re-sort, and repainting the header.
 */
package com.lorrodor.shasta.tableheader;

import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.activation.ActivationListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class SortClickListener extends MouseAdapter
{
    private SortClickListener()
    {
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        // The listener must be attached to a JTableHeader whose table is a SortableTable;
        // otherwise these casts throw ClassCastException.
        JTableHeader jtableheader = (JTableHeader) mouseevent.getSource();
        SortableTable jtable = (SortableTable) jtableheader.getTable();
        if (!(jtable.getModel() instanceof SortableModel))
        {
            return;
        }
        // The x position is mapped to a view column and then to a model index, so sorting uses the
        // right data even after columns are dragged.
        int i = jtable.convertColumnIndexToModel(jtableheader.getColumnModel().getColumnIndexAtX(mouseevent.getX()));
        int j;

        // The state cycles this way: 0 or 2 becomes 1, and 1 becomes 2. While displayMode is
        // nonzero, 1 stays 1.
        if (jtable.getSortState() == 1)
        {
            j = 2;
            if (HeaderCellRenderer.displayMode != 0)
            {
                j = 1;
            }
        }
        else
        {
            j = 1;
        }

        // The state and column are stored before sorting and the header is repainted afterwards,
        // so SortIconRenderer reads the new values. The model is passed true only for state 2.
        jtable.setSortState(j);
        jtable.setSortedColumn(i);
        ((SortableModel) jtable.getModel()).sortByColumn(i, j == 2);
        jtableheader.repaint();
    }

SortClickListener(ActivationListener activationlistener)
{
    this();
}
}
