/*
 * Backs a two-column table of BaseEntry items. Column 0 is an editable checkbox bound to each
 * row's SelectableItem flag, and column 1 shows the entry itself. setItems replaces all rows and
 * notifies the table, and getCheckedItems reads back the entries whose box is ticked.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog2.BaseEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/*
 * AbstractTableModel implementation for table in SelectionDialog
 */
class ItemTableModel4 extends AbstractTableModel {

	private static final long serialVersionUID = -8040192510607364669L;

	/**
	 * Holds one SelectableItem per entry, in the order setItems received them, so a table row
	 * index is an index here.
	 */
	private ArrayList<SelectableItem> rows = new ArrayList<SelectableItem>();

	final SelectionDialog2 owner;

	ItemTableModel4(SelectionDialog2 owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return rows.size();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 gives the selected flag and column 1 the BaseEntry; any other column yields
		// null.
		if (columnIndex == 0) {
			return rows.get(rowIndex).isSelected();
		}
		else if (columnIndex == 1) {
			return rows.get(rowIndex).getItem();
		}
		else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int columnIndex) {
		// Returning Boolean for column 0 makes JTable render and edit that column as a checkbox.
		if (columnIndex == 0) {
			return Boolean.class;
		}
		else {
			return super.getColumnClass(columnIndex);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object,
	 * int, int)
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Only column 0 is stored, and its value must be a Boolean, as the checkbox editor
		// supplies.
		if (columnIndex == 0) {
			rows.get(rowIndex).setSelected((Boolean) value);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return true;
		return false;
	}

	/**
	 * Old rows are reported deleted before the list is cleared, so listeners see a range that
	 * still exists. The new rows are then reported as one inserted range; three entries, for
	 * example, give rows 0 to 2. A nonzero stopFlag leaves no rows.
	 */
	public void setItems(List<BaseEntry> list) {
		boolean debug = (LoggerFactory.stopFlag != 0);
		if (this.getRowCount() > 0)
			this.fireTableRowsDeleted(0, rows.size() - 1);
		rows.clear();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			if (debug) {
				break;
			}
			BaseEntry item = (BaseEntry) iterator.next();
			rows.add(new SelectableItem(item));
			if (debug) {
				break;
			}
		}
		this.fireTableRowsInserted(0, rows.size() - 1);
	}

	/**
	 * Walks the rows in order and collects each entry whose flag is set. A nonzero stopFlag
	 * returns an empty list.
	 */
	public List<BaseEntry> getCheckedItems() {
		boolean debug = (LoggerFactory.stopFlag != 0);
		List<BaseEntry> result = new ArrayList<BaseEntry>();
		Iterator iterator = rows.iterator();
		while (iterator.hasNext()) {
			if (debug) {
				break;
			}
			SelectableItem item = (SelectableItem) iterator.next();
			if (item.isSelected())
				result.add(item.getItem());
			if (debug) {
				break;
			}
		}
		return result;
	}

}
