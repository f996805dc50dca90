package com.lorrodor.shasta.dialogs;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {
	// the rows
	private Vector<NameValuePair> rows;

	// Constructor
	public ItemTableModel() {
		super();
		rows = new Vector<NameValuePair>();
	}

	// Set the rows
	public void setRows(Vector<NameValuePair> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}
	
	// Return the bean at the given position
	public NameValuePair getRow(int row) {
		return rows.get(row);
	}

	// Get the rows in the table
	public Vector<NameValuePair> getRows() {
		return rows;
	}

	// Add a new row at the last position
	public void addRow(NameValuePair bean) {
		rows.add(bean);
		int index = rows.size() - 1;
		fireTableRowsInserted(index, index);
	}
	
	// Remove a row
	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}
	
	// Insert a row at the given position
	public void insertRow(NameValuePair bean, int index) {
		rows.insertElementAt(bean, index);
		fireTableRowsInserted(index, index);
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rows.size() > rowIndex && rowIndex >= 0) {
			NameValuePair bean = rows.get(rowIndex);
			Object value = "";
			if (columnIndex == 0)
				value = bean.getKey();
			else if (columnIndex == 1)
				value = bean.getValue();

			return value;
		}
		
		return null;
	}
}
