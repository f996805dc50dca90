/*
 * A one-column Swing table model over a Vector of ConfigItem objects, where each mutating method
 * fires the matching table event so an attached JTable redraws. The vector is shared: setItems
 * adopts the caller's Vector and getItems returns the live one, so changes made through those
 * references fire no events.
 */
package com.lorrodor.shasta.database;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.elements.ConfigItem;

class ActionTableModel extends AbstractTableModel

{
	private Vector items = new Vector();

//----------------------------------------------------------------------------------

	public ActionTableModel()

	{
	}

//----------------------------------------------------------------------------------

	public void setItems(Vector items)

	{
		this.items = items;
		fireTableDataChanged();
	}

//----------------------------------------------------------------------------------

	public ConfigItem getItem(int row)

	{
		// Unlike getValueAt, this throws for a row past the end.
		return (ConfigItem) items.get(row);
	}

//----------------------------------------------------------------------------------

	public Vector getItems()

	{
		return items;
	}

//----------------------------------------------------------------------------------

	public void addItem(ConfigItem item)

	{
		items.add(item);
		// The new row is always the last one; with three items, the added item is row 3.
		int l = items.size() - 1;
		fireTableRowsInserted(l, l);
	}

//----------------------------------------------------------------------------------

	public void removeItem(int row)

	{
		// Vector.remove shifts later items up by one; a single delete event for that row covers
		// the shift.
		items.remove(row);
		fireTableRowsDeleted(row, row);
	}

//----------------------------------------------------------------------------------

	public void insertItem(ConfigItem item, int row)

	{
		// row may equal the current size to append, and anything larger makes the Vector throw.
		items.insertElementAt(item, row);
		fireTableRowsInserted(row, row);
	}

//----------------------------------------------------------------------------------

	public int getColumnCount()

	{
		return 1;
	}

//----------------------------------------------------------------------------------

	public int getRowCount()

	{
		return items.size();
	}

//----------------------------------------------------------------------------------

	public Object getValueAt(int row, int col)

	{
		// A row past the end gives null instead of an exception. Column 0 returns the ConfigItem
		// itself, so the cell renderer gets the whole object.
		if (items.size() <= row) return null;
		ConfigItem item = (ConfigItem) items.get(row);
		if (col == 0) return item;
		return "";
	}

//----------------------------------------------------------------------------------

	public void moveItemUp(int index)

	{
//		terminate if invalid index 
		
		if (index < 1 || index >= items.size()) return;

//		swap this element with the previous one 
		
		Object thisItem = items.elementAt(index);
		// Index 0 and indices past the end return early. Otherwise index 2, for example, swaps
		// rows 2 and 1, and both rows are reported as updated instead of moved.
		Object parentItem = items.elementAt(index - 1);
		items.set(index, parentItem);
		items.set(index - 1, thisItem);

//		update the table display 
		
		fireTableRowsUpdated(index - 1, index);
	}

//----------------------------------------------------------------------------------

	public void moveItemDown(int index)

	{
//		terminate if invalid index 
		
		if (index < 0 || index >= items.size() - 1) return;

//		swap this element with the next one 
		
		Object thisItem = items.elementAt(index);
		// The last index returns early because it has no next row; with four items, index 1 swaps
		// rows 1 and 2.
		Object childItem = items.elementAt(index + 1);
		items.set(index, childItem);
		items.set(index + 1, thisItem);

//		update the table display 
		
		fireTableRowsUpdated(index, index + 1);
	}

}
