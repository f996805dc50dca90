/*
 * Serves a private copy of a list of strings as a one-column table. The clear and addRows methods
 * change the vector and then fire the matching row events, so any attached JTable updates only the
 * affected range.
 */
package com.lorrodor.shasta.ui5;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table data model of which data is a single {@code String} per row.
 * 
 */
final class StringTableModel extends AbstractTableModel {

	Vector<String> rows = new Vector<String>(20);

	final FontPickerPanel owner;

	public StringTableModel(FontPickerPanel owner, Vector rows) {
		super();
		this.owner = owner;

		// The caller's vector is copied, so later changes to it do not reach this model.
		this.rows.addAll(rows);
	}

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return rows.get(rowIndex);
		}

		return null;
	}

	public void clear() {
		// The guard avoids firing a delete event for the range 0 to -1 on an empty model. lastRow
		// is captured before clear() resets the size.
		if (getRowCount() > 0) {
			int lastRow = getRowCount() - 1;
			rows.clear();
			fireTableRowsDeleted(0, lastRow);
		}
	}

	public void addRows(Vector<String> names) {
		// Example: with 3 existing rows and 2 new names, firstRow is 3 and lastRow is 4, exactly
		// the indices the appended names take.
		int firstRow = getRowCount();
		int lastRow = firstRow + names.size() - 1;
		rows.addAll(names);
		fireTableRowsInserted(firstRow, lastRow);
	}
}
