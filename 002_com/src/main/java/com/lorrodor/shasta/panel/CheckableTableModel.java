/*
 * Backs a two-column Swing table over a Vector of ImageEntry rows: column 0 shows the entry's file
 * name read-only, and column 1 shows and edits the entry's selected flag as a check box. The bulk
 * operations add, remove, reorder, toggle and sort rows, and each fires the matching table event
 * so the view repaints. removeRows also moves the owner panel's table selection, which it reaches
 * through ImageBrowserPanel.getTable. getRows returns the field itself, so changes made through it
 * fire no events.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.tablesort.RowComparator;
import com.lorrodor.shasta.tablesort.SortUtil;
import com.lorrodor.shasta.util.ImageEntry;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class CheckableTableModel
	extends AbstractTableModel
	implements SortableModel
{
	final ImageBrowserPanel owner;
	private Vector rows;

	private CheckableTableModel(ImageBrowserPanel owner) {
		super();
		// Starts with room for 20 rows and grows 20 slots at a time.
		rows = new Vector(20, 20);
		this.owner = owner;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(columnIndex == 0)
			return ((ImageEntry) rows.elementAt(rowIndex)).getFile().getName();
		else {
			ImageEntry x = (ImageEntry) rows.elementAt(rowIndex);
			// Returned as a Boolean because column 1 reports Boolean as its class, which makes
			// JTable draw a check box.
			return new Boolean(x.isSelected());
		}
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		if(columnIndex == 1)
			return Boolean.class;
		else return super.getColumnClass(columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Column 0 stays read-only, and every column index of 1 or more reports as editable.
		if(columnIndex < 1)
			return false;
		else return true;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Edits aimed at any other column are ignored.
		if(columnIndex == 1)
			((ImageEntry) rows.elementAt(rowIndex)).
				setSelected(((Boolean) aValue).booleanValue());
	}

	public int addRows(Collection x) {
		int start = rows.size();
		// The inserted range is inclusive: 5 existing rows plus 3 new ones gives start 5 and end
		// 7, and the method returns 5, the index of the first added row.
		int end = start + x.size() - 1;
		rows.addAll(x);
		fireTableRowsInserted(start, end);
		return start;
	}

	public void removeRows(int[] index) {
		// Builds a new list of every row whose position is absent from index instead of removing
		// in place, so the positions in index keep meaning the old rows throughout the scan.
		Vector v = new Vector(rows.size());
		int i = 0;
		while(i < rows.size()) {
			boolean removed = false;
			for(int j = 0; j < index.length; j++)
				if(index[j] == i) {
					removed = true;
					break;
				}
			if(!removed)
				v.add(rows.elementAt(i));
			i++;
		}
		rows = v;
		// Deletions are fired from the last entry of index backwards, so with index sorted
		// ascending each reported position is still valid when listeners apply them one at a time.
		for(int j = index.length - 1; j >= 0; j--)
			fireTableRowsDeleted(index[j], index[j]);
		// Select the row above the first removed one, else the first row.
		int k = index.length <= 0 ? -1 : index[0] - 1;
		// Removing rows {3,4} gives k = 2, which is selected if it still exists; a k of 0 or less,
		// or one past the end, falls back to row 0, and nothing is selected when no rows remain.
		if(k > 0 && k < rows.size()) {
			ImageBrowserPanel.getTable(owner).setRowSelectionInterval(k, k);
			return;
		}
		if(rows.size() != 0)
			ImageBrowserPanel.getTable(owner).setRowSelectionInterval(0, 0);
	}

	public void toggleRows(int[] index) {
		int i;
		// Each listed row flips on its own, so an index listed twice flips that row back to where
		// it was.
		for(i = 0; i < index.length; i++) {
			int k = index[i];
			ImageEntry x = (ImageEntry) rows.elementAt(k);
			x.setSelected(!x.isSelected());
			fireTableRowsUpdated(k, k);
		}

	}

	public void deselectAll() {
		int i = 0;
		while(i < rows.size()) {
			((ImageEntry) rows.elementAt(i)).setSelected(false);
			fireTableRowsUpdated(i, i);
			i++;
		}
	}

	public void selectAll() {
		int i = 0;
		while(i < rows.size()) {
			((ImageEntry) rows.elementAt(i)).setSelected(true);
			fireTableRowsUpdated(i, i);
			i++;
		}
	}

	public void moveUp(int[] index) {
		// Nothing moves if the first row is included, which keeps i - 1 in range for every swap
		// below.
		if(containsIndex(0, index))
			return;
		int i = 0;
		// Walks top-down so adjacent rows move up as a block: with rows [a,b,c,d] and index {2,3},
		// c swaps with b and then d swaps with b, giving [a,c,d,b].
		do {
			if(i >= rows.size())
				break;
			if(containsIndex(i, index)) {
				ImageEntry a = (ImageEntry) rows.elementAt(i);
				ImageEntry b = (ImageEntry) rows.elementAt(i - 1);
				rows.set(i, b);
				rows.set(i - 1, a);
				fireTableRowsUpdated(i - 1, i);
			}
			i++;
		} while(true);
	}

	public void moveDown(int index[]) {
		// Nothing moves if the last row is included, which keeps i + 1 in range for the swaps.
		if(containsIndex(rows.size() - 1, index))
			return;
		// Scans bottom-up so adjacent listed rows move down as a block, the mirror of moveUp.
		int i = rows.size();
		do {
			if(i < 0)
				break;
			if(containsIndex(i, index)) {
				ImageEntry a = (ImageEntry) rows.elementAt(i);
				ImageEntry b = (ImageEntry) rows.elementAt(i + 1);
				rows.set(i, b);
				rows.set(i + 1, a);
				fireTableRowsUpdated(i, i + 1);
			}
			i--;
		} while(true);
	}

	private boolean containsIndex(int position, int index[]) {
		int i = 0;
		do {
			if(i >= index.length)
				break;
			int k = index[i];
			if(k == position)
				return true;
			i++;
		} while(true);
		return false;
	}

	public Vector getRows() {
		return rows;
	}

	public ImageEntry getRow(int row) {
		// An index at or past the end yields null instead of throwing.
		if(row >= rows.size())
			return null;
		else return (ImageEntry) rows.elementAt(row);
	}

	@Override
	public void sortByColumn(int column, boolean descending) {
		// Sorts the Vector in place with a RowComparator built on this model, then reports a full
		// data change because any row may have moved.
		SortUtil.sortVector(rows, new RowComparator(this, column, descending));
		fireTableDataChanged();
	}

	/**
	 * The second argument is ignored; this constructor only delegates to the private one.
	 */
	CheckableTableModel(ImageBrowserPanel owner, AncestorRefreshListener unused) {
		this(owner);
	}
}
