package com.lorrodor.shasta.sorttable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 *	Listener to sort the table when the column header is clicked.
 */
class SortHeaderListener extends MouseAdapter
{
	private SortHeaderListener()
	{
	}

	SortHeaderListener(AccessMarker marker)
	{
		this();
	}

    @Override
    public void mouseClicked(MouseEvent event)
    {
		JTableHeader header = (JTableHeader)event.getSource();
		SortableTable table = (SortableTable)header.getTable();
		if (table.getModel() instanceof SortableModel)
		{
			int column = table.convertColumnIndexToModel(header.getColumnModel().getColumnIndexAtX(event.getX()));

			/*
			 * figure out new sort order based on current state
			 */

			int sortOrder = SortableTable.SORT_ASCENDING;


			if (table.getSortState() == SortableTable.SORT_ASCENDING)
			{
				sortOrder = SortableTable.SORT_DESCENDING;

				if (HighlightCellRenderer.flipCount != 0)
				{
					sortOrder = SortableTable.SORT_ASCENDING;
				}
			}




			table.setSortState(sortOrder);
			table.setSortedColumn(column);
			((SortableModel)table.getModel()).sortColumn(column, (sortOrder == SortableTable.SORT_DESCENDING));
			header.repaint();
		}
    } // end of mouseClicked(MouseEvent)

} // end of class SortHeaderListener
