/*
 * Two-column table model over a vector of name/value pairs, with column 0 showing the name and
 * column 1 the value. Each mutating method changes the vector first and then fires the matching
 * table event so attached tables refresh.
 */
package com.lorrodor.shasta.ui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class EntryTableModel extends AbstractTableModel {
	
	private Vector<KeyValuePair> rows = new Vector<KeyValuePair>();
	
	public EntryTableModel() {}
	
	public void setRows(Vector<KeyValuePair> rows) {
		// The given vector is kept as is, so changes made to it directly afterwards fire no
		// events.
		this.rows = rows;
		fireTableDataChanged();
	}
	
	public KeyValuePair getRow(int index) {
		return rows.get(index);
	}
	
	public Vector<KeyValuePair> getRows() {
		return rows;
	}
	
	public void addRow(KeyValuePair pair) {
		rows.add(pair);
		int index = rows.size() - 1;
		fireTableRowsInserted(index, index);
	}
	
	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}
	
	public void insertRow(KeyValuePair pair, int index) {
		rows.insertElementAt(pair, index);
		fireTableRowsInserted(index, index);
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public int getRowCount() {
		return rows.size();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)	{
		// A row outside the vector gives null; a column other than 0 or 1 gives an empty string.
		if(rows.size() > rowIndex && rowIndex >= 0) {
			KeyValuePair pair = rows.get(rowIndex);
			if(columnIndex == 0) 
				return pair.getName();
			else if(columnIndex == 1)
				return pair.getValue();
			else
				return "";
		} else {
			return null;
		}
	}
}
