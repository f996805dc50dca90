/*
 * Backs a three-column, read-only table with an ordered list of capture items that the owning
 * profile panel adds, removes and reorders. Every change goes through a method that fires the
 * matching table event. Column 1 shows each item's type label joined to the flagged or unflagged
 * text from ProfileListPanel.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog4.CaptureItem;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ResolutionTableModel extends AbstractTableModel {
	private Vector rows;
	final ProfileListPanel owner;
	private static final String separator;

	public ResolutionTableModel(ProfileListPanel owner) {
		super();
		rows = new Vector();
		this.owner = owner;
	}

	public CaptureItem getItem(int i) {
		return (CaptureItem) rows.get(i);
	}

	public int getItemCount() {
		return rows.size();
	}

	public void addItem(CaptureItem item) {
		rows.add(item);
		int index = rows.size() - 1;
		fireTableRowsInserted(index, index);
	}

	public void removeItem(int i) {
		rows.remove(i);
		fireTableRowsDeleted(i, i);
	}

	public void moveItemUp(int i) {
		// Does nothing for the first row or an index past the end; for example, i=2 swaps rows 1
		// and 2 and repaints both.
		if (i > 0 && i < rows.size()) {
			Object selected = rows.elementAt(i);
			Object previous = rows.elementAt(i - 1);
			rows.set(i, previous);
			rows.set(i - 1, selected);
			fireTableRowsUpdated(i - 1, i);
		}
	}

	public void moveItemDown(int i) {
		// Valid only up to size-2, since the last row has no successor.
		if (i >= 0 && i < rows.size() - 1) {
			Object selected = rows.elementAt(i);
			Object next = rows.elementAt(i + 1);
			rows.set(i, next);
			rows.set(i + 1, selected);
			fireTableRowsUpdated(i, i + 1);
		}
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Rows past the end return null instead of throwing.
		if (rows.size() <= row) {
			return null;
		}
		CaptureItem item = (CaptureItem) rows.get(row);
		if (column == 0) {
			return item;
		}
		if (column == 1) {
			String value = "";
			value = item.getType().getLabel();
			// While stopFlag is zero, an enabled item returns with the flagged text; disabled
			// items get the unflagged text.
			if (item.isEnabled()) {
				value = value + ResolutionTableModel.separator + ProfileListPanel.getFlaggedText();
				if (AbstractOptionsPanel.stopFlag == 0) {
					return value;
				}
			}
			value = value + ResolutionTableModel.separator + ProfileListPanel.getUnflaggedText();
			return value;
		}
		// Column 2 and any other index yield null.
		return null;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Hands out the live Vector, so edits made through it send no table events.
	 */
	static Vector getItems(ResolutionTableModel model) {
		return model.rows;
	}

	static {
		separator = xorToString(toXorChars(""));
	}

	private static char[] toXorChars(final String text) {
		final char[] mc = text.toCharArray();
		return mc;
	}

	// Decodes a string scrambled with a five-character XOR key.
	private static String xorToString(final char[] mc) {
		for (int s = mc.length, i = 0; i < s; ++i) {
			mc[i] ^= "_\u0015\b\u0016E"
					.charAt(i % 5);
		}
		return new String(mc).intern();
	}
}
