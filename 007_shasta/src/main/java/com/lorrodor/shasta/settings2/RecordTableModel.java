/*
 * Keeps an ordered list of DocumentItem objects as the rows of a one-column Swing table model,
 * firing the matching table event after each change.
 */
package com.lorrodor.shasta.settings2;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.document.DocumentItem;

class RecordTableModel extends AbstractTableModel {

	private ArrayList rows;
	
	public RecordTableModel() {
		
		rows = new ArrayList();
	}
	
	public void setRows(ArrayList rows){
		
		// The given list itself is kept, as is the one getRows returns, so changes made to it
		// directly fire no events.
		this.rows = rows;
		fireTableDataChanged();   
	}

	public DocumentItem getRow(int row) {
		
		return (DocumentItem) rows.get(row);
	}
	
	public ArrayList getRows() {
		
		return rows;
	}

	public void addRow(DocumentItem record) {
		
		rows.add(record);
		int row = rows.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void removeRow(int row) {
		
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void insertRow(DocumentItem record, int row) {
		
		rows.add(row, record);
		fireTableRowsInserted(row, row);
	}
	
	public int getColumnCount(){
		
		return 1;
	}
	
	public int getRowCount(){
		
		return rows.size();
	}

	/**
	 * Rows past the end give null; column 0 gives the item itself and any other column gives an
	 * empty string.
	 */
	public Object getValueAt(int row, int column) {
		
		if (rows.size() <= row) {
			
			return null;
		}
		
		DocumentItem alert = (DocumentItem) rows.get(row);

		switch (column) {
		
			case 0:
				return alert;
		}

		return "";
	}
	
	public void moveRowUp(int row) {
	
		// Row 0 has nothing above it, so the call does nothing; likewise, with 3 rows,
		// moveRowDown(2) returns at once.
		if (row < 1 || row >= rows.size()) return;
	
		Object rowData = rows.get(row);
		Object rowAbove = rows.get(row - 1);
		
		rows.set(row, rowAbove);
		rows.set(row - 1, rowData);
		
		fireTableRowsUpdated(row -1, row);
	}
	
	public void moveRowDown(int row) {
		
		if (row < 0 || row >= rows.size() - 1) return;
		
		Object rowData = rows.get(row);
		Object rowAbove = rows.get(row + 1);
		
		rows.set(row, rowAbove);
		rows.set(row + 1, rowData);
		
		fireTableRowsUpdated(row, row + 1);
	}
}
