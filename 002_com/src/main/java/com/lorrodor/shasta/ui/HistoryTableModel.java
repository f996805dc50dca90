/*
 * Read-only table model for a HistoryDialog, showing one QHistoryInfo per row as version,
 * formatted date, author and comment, and sorting through the tablesort package.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.tablesort.RowComparator;
import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.tablesort.SortUtil;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class HistoryTableModel extends AbstractTableModel implements SortableModel
{
	/**
	 * Holds the caller's Vector rather than a copy; every element must be a QHistoryInfo.
	 */
	private Vector rows;   
	private Vector columnNames;
	
	final HistoryDialog owner;
	
	public HistoryTableModel(HistoryDialog owner, Vector rows, Vector columnNames)
	{
		super();
		
		this.owner = owner;
		this.rows = rows;
		this.columnNames = columnNames;
	}
	
	public int getColumnCount()
	{
		// The column count follows columnNames, so any column past index 3 shows the empty string
		// from getValueAt.
		return columnNames.size();
	}

	public String getColumnName(int column)
	{
		return (String) columnNames.get(column);	
	}

	public int getRowCount()
	{
		return getRows().size();
	}

	public Vector getRows()
	{
		return rows;
	}
	
	public void setRows(Vector rows)
	{
		this.rows = rows;
		fireTableDataChanged();
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
	
	public Object getValueAt(int row, int col)
	{
		QHistoryInfo info = (QHistoryInfo) getRows().get(row);
		switch (col)
		{
			case 0:
				return info.getVersion();
			case 1:
				// The date is formatted with the owner dialog's format on each call.
				return HistoryDialog.getDateFormat(owner).format(info.getDate());
			case 2:
				return info.getAuthor();
			case 3:
				return info.getComment();
		}
					
		return "";
	}
	
	@Override
	public void sortByColumn(int column, boolean ascending)
	{
		// fireTableDataChanged makes the table redraw every row in the new order.
		SortUtil.sortVector(rows, new RowComparator(this, column, ascending));
		fireTableDataChanged();
	}
}
