package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.settings.Property;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the properties listed by a {@link DataPanel}: one column,
 * one property a row (the cell renderer shows it).
 */
class ItemTableModel extends AbstractTableModel
	{
	private Vector<Property> items = new Vector<Property>();

	public void setItems(Vector<Property> items)
		{
		this.items = (items != null) ? items : new Vector<Property>();
		fireTableDataChanged();
		}

	public Vector<Property> getItems()
		{
		return items;
		}

	public Property getItem(int index)
		{
		return items.get(index);
		}

	public void addItem(Property item)
		{
		items.add(item);
		int last = items.size() - 1;
		fireTableRowsInserted(last, last);
		}

	public void removeItem(int index)
		{
		items.remove(index);
		fireTableRowsDeleted(index, index);
		}

	public void insertItem(Property item, int index)
		{
		items.insertElementAt(item, index);
		fireTableRowsInserted(index, index);
		}

	public void moveItemUp(int index)
		{
		if (index < 1 || index >= items.size())
			return;
		Property item = items.get(index);
		items.set(index, items.get(index - 1));
		items.set(index - 1, item);
		fireTableRowsUpdated(index - 1, index);
		}

	public void moveItemDown(int index)
		{
		if (index < 0 || index >= items.size() - 1)
			return;
		Property item = items.get(index);
		items.set(index, items.get(index + 1));
		items.set(index + 1, item);
		fireTableRowsUpdated(index, index + 1);
		}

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
	public Object getValueAt(int row, int column)
		{
		if (row >= items.size())
			return null;
		return (column == 0) ? items.get(row) : "";
		}
	}
