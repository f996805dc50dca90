/*
 * Backs a two-column table with a Vector of NamePair rows, and fires the matching table event
 * after each change so that views refresh.
 */
package com.lorrodor.shasta.settings;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class RowTableModel extends AbstractTableModel {
	private Vector<NamePair>	rows	= new Vector<NamePair>();
	
	/**
	 * Keeps the given vector itself, so later edits made directly to it fire no events.
	 */
	public void setRows(Vector<NamePair> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}
	
	public NamePair getRow(int i) {
		return rows.get(i);
	}
	
	public Vector<NamePair> getRows() {
		return rows;
	}
	
	public void addRow(NamePair row) {
		rows.add(row);
		int i = rows.size() - 1;
		fireTableRowsInserted(i, i);
	}
	
	public void removeRow(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}
	
	public void insertRow(NamePair row, int index) {
		rows.insertElementAt(row, index);
		fireTableRowsInserted(index, index);
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public int getRowCount() {
		return rows.size();
	}
	
	public Object getValueAt(int i, int j) {
		// Rows out of range give null. For a row in range, column 0 gives the first value, column
		// 1 the second, and any other column an empty string.
		if (rows.size() > i && i >= 0) {
			NamePair rec = rows.get(i);
			if (j == 0)
				return rec.getFirst();
			else if (j == 1) return rec.getSecond();
			return "";
		}
		return null;
	}
}
