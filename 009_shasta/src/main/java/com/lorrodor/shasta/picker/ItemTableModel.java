package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.ui2.ViewletFactory;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the entry table panel: one viewlet entry a row, its name and
 * its type with the caption of its flag.
 */
class ItemTableModel extends AbstractTableModel {

	/** Between the type name and the flag caption (the copies keep it hidden: empty at run time). */
	private static final String separator = "";

	private Vector items = new Vector();

	final TablePanel owner;

	ItemTableModel(TablePanel owner) {
		super();
		this.owner = owner;
	}

	static Vector getItems(ItemTableModel model) {
		return model.items;
	}

	public ViewletFactory getViewlet(int index) {
		return (ViewletFactory) items.get(index);
	}

	public void addViewlet(ViewletFactory item) {
		items.add(item);
		int k = items.size() - 1;
		fireTableRowsInserted(k, k);
	}

	public void removeViewlet(int index) {
		items.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void moveViewletUp(int index) {
		if (index < 1 || index >= items.size())
			return;
		Object a = items.elementAt(index);
		Object b = items.elementAt(index - 1);
		items.set(index, b);
		items.set(index - 1, a);
		fireTableRowsUpdated(index - 1, index);
	}

	public void moveViewletDown(int index) {
		if (index < 0 || index >= items.size() - 1)
			return;
		Object a = items.elementAt(index);
		Object b = items.elementAt(index + 1);
		items.set(index, b);
		items.set(index + 1, a);
		fireTableRowsUpdated(index, index + 1);
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return items.size();
	}

	public Object getValueAt(int row, int col) {
		if (items.size() <= row)
			return null;
		ViewletFactory item = (ViewletFactory) items.get(row);
		if (col == 0) {
			return item;
		}
		if (col == 1) {
			String desc = item.getType() == null ? "" : item.getType().getName();
			if (item.isEnabled())
				desc += separator + TablePanel.getFirstCaption();
			else
				desc += separator + TablePanel.getSecondCaption();
			return desc;
		}
		return null;
	}

	@Override
	public Class getColumnClass(int col) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
