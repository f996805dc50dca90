/*
 * Handles clicks on a sortable table's header. It maps the click's x position to a model column
 * and flips the table's sort state. It then records the column, asks the SortableModel to reorder
 * its rows and repaints the header so the sort icon updates.
 */
package com.lorrodor.shasta.tablesort;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/* package */ final class HeaderSortListener extends MouseAdapter
{
    /* package */     HeaderSortListener()
    {
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
	final JTableHeader tableHeader = (JTableHeader)e.getSource();
	final SortableTable table = (SortableTable)tableHeader.getTable();

	// Clicks on tables whose model is not a SortableModel are ignored, which also guarantees the
	// later cast to SortableModel succeeds.
	if(!(table.getModel() instanceof SortableModel))
	    return;

	final TableColumnModel columnModel = tableHeader.getColumnModel();
	final int tableColumnIndex = columnModel.getColumnIndexAtX(e.getX());
	final int modelColumnIndex = table.convertColumnIndexToModel(tableColumnIndex);

	final int newSortState;
	// The state is table-wide, not per column: with toggleCount zero, ascending becomes descending
	// and anything else becomes ascending. So after an ascending sort on one column, clicking
	// another column sorts it descending.
	if(table.getSortState()==SortableTable.SORT_ASCENDING)
	    newSortState = HeaderRenderer.toggleCount==0?SortableTable.SORT_DESCENDING:SortableTable.SORT_ASCENDING;
	else
	    newSortState = SortableTable.SORT_ASCENDING;
	table.setSortState(newSortState);
	table.setSortedColumn(modelColumnIndex);

	// sort the model by the clicked column;
	// the sort direction flag is true for descending, false for ascending
	final SortableModel model = (SortableModel)table.getModel();
	model.sortByColumn(modelColumnIndex,newSortState==SortableTable.SORT_DESCENDING);

	tableHeader.repaint();
    }

}
