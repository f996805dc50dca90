/*
 * Table model for a one-column table of DocumentItem objects held in an ArrayList. Each mutator
 * changes the list and then fires the narrowest matching table event, so attached tables repaint
 * only the rows affected.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class HandleTableModel extends AbstractTableModel {
	private ArrayList items;
	
	public HandleTableModel() {
		items = new ArrayList();
	}
	
	/**
	 * The model keeps the caller's list itself, not a copy, so changes made to it elsewhere reach
	 * the table only after another notification.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		fireTableDataChanged();
	}
	
	public DocumentItem getItem(int index) {
		return (DocumentItem)items.get(index);
	}
	
	/**
	 * Returns the live list; edits made through it fire no table events.
	 */
	public ArrayList getItems() {
		return items;
	}
	
	public void addItem(DocumentItem item) {
		items.add(item);
		// The appended item is always the last row, at index size minus 1.
		int row = items.size() - 1;
		fireTableRowsInserted(row, row);
	}
	
	public void removeItem(int index) {
		items.remove(index);
		fireTableRowsDeleted(index, index);
	}
	
	public void insertItem(DocumentItem item, int index) {
		items.add(index, item);
		fireTableRowsInserted(index, index);
	}
	
	public int getColumnCount() {
		return 1;
	}
	
	public int getRowCount() {
		return items.size();
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows past the end yield null instead of an exception.
		if(items.size() <= rowIndex)
			return null;
		DocumentItem item = (DocumentItem)items.get(rowIndex);
		Object result;
		// Column 0 returns the item object itself, leaving its display to the cell renderer; any
		// other column gives an empty string.
		if(columnIndex == 0)
			result = item;
		else
			result = "";
		return result;
	}
	
	public void moveUp(int index) {
		if(index < 0 || index >= items.size())
			return;
		// Swaps with the row above and reports both rows updated; moving index 2 up swaps rows 1
		// and 2 and fires an update for rows 1 through 2.
		Object current = items.get(index);
		Object previous = items.get(index - 1);
		items.set(index, previous);
		items.set(index - 1, current);
		fireTableRowsUpdated(index - 1, index);
	}
	
	public void moveDown(int index) {
		if(index < 0 || index >= items.size())
			return;
		// Mirror of moveUp: moving index 2 down swaps rows 2 and 3 and fires an update for rows 2
		// through 3.
		Object current = items.get(index);
		Object next = items.get(index + 1);
		items.set(index, next);
		items.set(index + 1, current);
		fireTableRowsUpdated(index, index + 1);
	}
}
