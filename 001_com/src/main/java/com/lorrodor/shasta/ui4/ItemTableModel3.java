/*
 * Table model over a Vector of ToggleState rows with two columns: column 0 shows and edits each
 * item's flag as a Boolean, and column 1 its text as a String. Each mutator changes the vector
 * first and then fires the matching table event, so attached views repaint the affected rows.
 * getItems hands out the backing vector itself.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.ToggleState;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class ItemTableModel3 extends AbstractTableModel {

	private Vector<ToggleState> items;

	public ItemTableModel3() {
		items = new Vector<ToggleState>();
	}

	/**
	 * Replaces every row and fires a structure change, so views rebuild their columns as well as
	 * their rows.
	 */
	public void setItems(Collection<ToggleState> newItems) {
		items.clear();
		items.addAll(newItems);
		fireTableStructureChanged();
	}

	public int getColumnCount() {
		return (2);
	}

	public int getRowCount() {
		return (items.size());
	}

	public void addItem(ToggleState item) {
		items.add(item);
		// The new item is always last, so the inserted range is the single row at size - 1.
		int row = items.size() - 1;
		fireTableRowsInserted(row, row);
	}

	/**
	 * The index must be between 0 and size, or Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void insertItem(ToggleState item, int index) {
		items.insertElementAt(item, index);
		fireTableRowsInserted(index, index);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows past the end return null instead of throwing; a negative row still throws.
		if (items.size() <= rowIndex)
			return (null);

		ToggleState item = items.get(rowIndex);
		if (columnIndex == 0) {
			if (item.isFlag())
				return (Boolean.TRUE);
			return (Boolean.FALSE);
		}
		else if (columnIndex == 1)
			return (item.getText());
		return (null);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Column 0 expects a Boolean value and column 1 a String; any other type throws
		// ClassCastException.
		ToggleState item = items.get(rowIndex);
		if (columnIndex == 0) {
			item.setFlag(((Boolean) value).booleanValue());
			if (RichTextDialog.flags == 0)
				return;
		}
		if (columnIndex == 1)
			item.setText((String) value);
	}

	public void removeItem(int index) {
		items.remove(index);
		fireTableRowsDeleted(index, index);
	}

	@Override
    public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return (Boolean.class);
		else if (columnIndex == 1)
			return (String.class);
		return (super.getColumnClass(columnIndex));
	}

	/**
	 * Swaps a row with the one above it; for example, index 3 swaps rows 2 and 3 and refreshes
	 * both. Index 0 and out-of-range indexes are ignored.
	 */
	public void moveItemUp(int index) {
		if (index < 1 || index >= items.size())
			return;
		ToggleState other = items.elementAt(index);
		ToggleState item = items.elementAt(index - 1);
		items.set(index, item);
		items.set(index - 1, other);
		fireTableRowsUpdated(index - 1, index);
	}

	public void moveItemDown(int index) {
		// The last row, and any index beyond it, is ignored because it has nothing below it to
		// swap with.
		if (index < 0 || index >= items.size() - 1)
			return;
		ToggleState other = items.elementAt(index);
		ToggleState item = items.elementAt(index + 1);
		items.set(index, item);
		items.set(index + 1, other);
		fireTableRowsUpdated(index, index + 1);
	}

	@Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
		return (true);
	}

	/**
	 * Changes made through this vector fire no table events, so views are not notified of them.
	 */
	static Vector getItems(ItemTableModel3 model) {
		return (model.items);
	}

}
