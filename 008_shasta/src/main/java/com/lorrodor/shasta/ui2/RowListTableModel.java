/*
 * A two-column table model over a Vector of Setting rows: column 0 is the enabled flag as a
 * Boolean and column 1 is the value as a String. Every cell is editable, and edits go straight to
 * the Setting objects. The row methods change the vector and then fire the matching table event.
 * Moving a row swaps it with its neighbour and reports both rows as updated.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.view.Setting;

class RowListTableModel extends AbstractTableModel
{
	/**
	 * Every element must be a Setting, because getValueAt and setValueAt cast to it.
	 */
	private Vector rows;


	public RowListTableModel()
	{
		rows = new Vector();
	}

	public void setRows(Collection rows)
	{
		this.rows.clear();
		this.rows.addAll(rows);
		// A structure-changed event makes the table rebuild its columns as well as its rows.
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	public void addRow(Setting _row)
	{
		rows.add(_row);
		int index = (rows.size() - 1);
		fireTableRowsInserted(index, index);
	}

	public void insertRow(Setting _row, int index)
	{
		// index may range from 0 to the row count; beyond that insertElementAt throws.
		rows.insertElementAt(_row, index);
		fireTableRowsInserted(index, index);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = null;

		// A row index past the end gives null instead of an exception.
		if (rows.size() > rowIndex)
		{
			Setting row = (Setting) rows.get(rowIndex);
			if (columnIndex == 0)
			{
				if (row.isEnabled())
					value = Boolean.TRUE;
				else
					value = Boolean.FALSE;
			}
			else
			{
				// Any column other than 0 or 1 yields null.
				if (columnIndex == 1)
					value = row.getValue();
			}
		}

		return (value);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int
		columnIndex)
	{
		// There is no bounds check here, so an out-of-range rowIndex makes Vector.get throw.
		Setting row = (Setting) rows.get(rowIndex);
		if (columnIndex == 0)
		{
			// Column 0 expects a Boolean and column 1 a String, matching getColumnClass.
			row.setEnabled(((Boolean) value).booleanValue());
			if (LoggerFactory.stopFlag == 0) return;
		}

		if (columnIndex == 1)
			row.setValue((String) value);
	}

	public void removeRow(int index)
	{
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex == 0)
			return (Boolean.class);
		if (columnIndex == 1)
			return (String.class);

		// Other columns fall back to the superclass, which reports Object.
		return (super.getColumnClass(columnIndex));
	}

	public void moveRowUp(int index)
	{
		// Row 0 cannot move up. For example, index 2 swaps with row 1, and rows 1 to 2 are
		// reported as updated.
		if (index < 1 || index >= rows.size())
			return;

		Object aboveRow = rows.elementAt(index);
		Object upperRow = rows.elementAt(index - 1);
		rows.set(index, upperRow);
		rows.set(index - 1, aboveRow);
		fireTableRowsUpdated(index - 1, index);
	}

	public void moveRowDown(int index)
	{
		// The last row cannot move down. In an empty model size - 1 is -1, so every index returns
		// here.
		if (index < 0 || index >= rows.size() - 1)
			return;

		Object aboveRow = rows.elementAt(index);
		Object lowerRow = rows.elementAt(index + 1);
		rows.set(index, lowerRow);
		rows.set(index + 1, aboveRow);
		fireTableRowsUpdated(index, index + 1);
	}
}
