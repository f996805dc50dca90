/*
 * Single-column table model over a list of DocumentItem rows, whose add, insert, remove and swap
 * operations each fire the matching table event for only the rows they touch.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
	//		---------------------------------------------------------------------------------------
	//		Attributes --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	private ArrayList items;

	//		---------------------------------------------------------------------------------------
	//		Constructors ------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	public ItemTableModel()
	{
		items = new ArrayList();
	}

	//		---------------------------------------------------------------------------------------
	//		Operations --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	public void setItems(ArrayList items)
	{
		// The caller's list itself is kept, not copied, and getItems returns the same list; edits
		// made directly to it fire no events.
		this.items = items;
		fireTableDataChanged();
	}

	public DocumentItem getItemAt(int index)
	{
		DocumentItem item = (DocumentItem) items.get(index);
		return item;
	}

	public ArrayList getItems()
	{
		return items;
	}

	public void addItem(DocumentItem item)
	{
		items.add(item);
		// The new row is the last one, so for a list that held 3 items the event covers row 3.
		int position = items.size() - 1;
		fireTableRowsInserted(position, position);
	}

	public void removeItemAt(int index)
	{
		// ArrayList.remove throws for an out-of-range index before any event fires.
		items.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void insertItem(DocumentItem item, int position)
	{
		items.add(position, item);
		fireTableRowsInserted(position, position);
	}

	//		---------------------------------------------------------------------------------------
	//		AbstractTableModel overrides --------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	@Override
	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public int getRowCount()
	{
		return items.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		//  return null for rows beyond the list
		if (items.size() <= rowIndex)
		{
			return null;
		}

		DocumentItem node = (DocumentItem) items.get(rowIndex);

		if (columnIndex == 0)
		{
			return node;
		}
		else
		{
			return "";
		}
	}

	public void moveItemUp(int index)
	{
		// Row 0 has nothing above it, so it and out-of-range indexes are ignored; with 3 items,
		// moveItemUp(2) swaps rows 1 and 2 and reports both as updated.
		if ((index < 1) ||
			(index >= items.size()))
		{
			return;
		}

		Object item0 = items.get(index);
		Object item1 = items.get(index - 1);
		items.set(index, item1);
		items.set(index - 1, item0);
		fireTableRowsUpdated(index - 1, index);
	}

	public void moveItemDown(int index)
	{
		// The last row and out-of-range indexes are ignored: with 3 items, moveItemDown(2) returns
		// at once because 2 >= 3 - 1.
		if ((index < 0) ||
			(index >= items.size() - 1))
		{
			return;
		}

		Object item0 = items.get(index);
		Object item1 = items.get(index + 1);
		items.set(index, item1);
		items.set(index + 1, item0);
		fireTableRowsUpdated(index, index + 1);
	}
}
