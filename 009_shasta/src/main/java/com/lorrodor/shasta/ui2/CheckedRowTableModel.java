/*
 * Adapts a list of CheckedRow objects to a two-column Swing table. Column 0 shows and edits the
 * checked flag as a Boolean, and column 1 shows and edits the text as a String. The insert, remove
 * and move methods first change the backing Vector and then fire the matching table event, so
 * views repaint only the affected rows. setValueAt writes straight into the row object.
 */
package com.lorrodor.shasta.ui2;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.diagram.CheckedRow;

/**
* Table model wrapped around a vector of CheckedRow's.
*
* @see CheckedRow
*/
class CheckedRowTableModel extends AbstractTableModel {
	/**
	 * Backing list in row order. Every element must be a CheckedRow, because the accessors cast
	 * each element they read.
	 */
	private Vector items;

	public CheckedRowTableModel() {
		items = new Vector();
	}

	// the rows, for the list dialog
	static Vector getItems(CheckedRowTableModel model) {
		return model.items;
	}

	/**
	 * Replaces every row in one step and reports a structure change instead of a per-row event.
	 */
	public void setItems(Collection items) {
		this.items.clear();
		this.items.addAll(items);
		fireTableStructureChanged();
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return items.size();
	}

	public void addItem(CheckedRow item) {
		items.add(item);
		int index = items.size() - 1;
		fireTableRowsInserted(index, index);
	}

	public void insertItem(CheckedRow item, int index) {
		items.insertElementAt(item, index);
		fireTableRowsInserted(index, index);
	}

	public Object getValueAt(int row, int col) {
		// A row index past the end returns null rather than throwing.
		if (items.size() <= row) {
			return null;
		}
		CheckedRow item = (CheckedRow) items.get(row);
		if (col == 0) {
			if (item.isChecked()) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		else if (col == 1) {
			return item.getText();
		}
		return null;
	}

	/**
	 * Column 0 must receive a Boolean and column 1 a String, or the cast throws
	 * ClassCastException.
	 */
	public void setValueAt(Object value, int row, int col) {
		CheckedRow item = (CheckedRow) items.get(row);
		if (col == 0) {
			item.setChecked(((Boolean) value).booleanValue());
		}
		if (col == 1) {
			item.setText((String) value);
		}
	}

	public void removeItem(int index) {
		items.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public Class getColumnClass(int column) {
		if (column == 0) {
			return Boolean.class;
		}
		else if (column == 1) {
			return String.class;
		}
		return super.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}

	/**
	 * Swaps a row with the row above it. For index 2, rows 1 and 2 trade places and both are
	 * repainted. Index 0 and any out-of-range index are ignored.
	 */
	public void moveUp(int index) {
		if ((index < 1) || (index >= items.size())) {
			return;
		}
		Object first = items.elementAt(index);
		Object second = items.elementAt(index - 1);
		items.set(index, second);
		items.set(index - 1, first);
		fireTableRowsUpdated(index - 1, index);
	}

	public void moveDown(int index) {
		// The last row has nothing below it, so the index must be at most size - 2.
		if ((index < 0) || (index >= items.size() - 1)) {
			return;
		}
		Object first = items.elementAt(index);
		Object second = items.elementAt(index + 1);
		items.set(index, second);
		items.set(index + 1, first);
		fireTableRowsUpdated(index, index + 1);
	}
}
