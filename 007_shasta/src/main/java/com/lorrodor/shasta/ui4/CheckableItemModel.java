/*
 * Table model for a two-column list of RotatableImage rows. Column 0 shows each image's file name,
 * read-only, and column 1 shows its mirrored flag as an editable check box. Each operation edits
 * the rows list and then fires the matching AbstractTableModel event so the table redraws.
 * removeRows also moves the selection of the owner panel's table afterwards. Because removeRows
 * can replace the list object, a list obtained earlier from getRows may no longer be the one the
 * model uses.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.tablesort.RowComparator;
import com.lorrodor.shasta.tablesort.SortUtil;
import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.util.RotatableImage;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

class CheckableItemModel extends AbstractTableModel
	implements SortableModel {
	/**
	 * Backing list in display order; table row n is element n here.
	 */
	private ArrayList<RotatableImage> rows = new ArrayList<RotatableImage>();
	
	/**
	 * Panel whose table has its selection moved after rows are removed, through
	 * ImageListPanel.getTable.
	 */
	final ImageListPanel owner;

	private CheckableItemModel(ImageListPanel owner) {
	   this.owner = owner;
	}

   public int getRowCount() {
		return this.rows.size();
	}

	public int getColumnCount() {
		return 2;
	}
	
	/**
	 * Column 0 gives the image file's name; any other column gives the mirrored flag boxed as a
	 * Boolean.
	 */
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return this.rows.get(row).getFile().getName();
		} else {
			RotatableImage ri = this.rows.get(row);
			return new Boolean(ri.isMirrored());
		}
	}

	/**
	 * Reporting Boolean for column 1 makes JTable render and edit that column as a check box;
	 * column 0 falls back to the base class's Object.
	 */
	public Class getColumnClass(int col) {
		if (col == 1) {
			return Boolean.class;
		} else {
			return super.getColumnClass(col);
		}
	}
	
	/**
	 * Only the check box column is editable, so file names can't be changed from the table.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col < 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * JTable calls this after a check box edit; value must be a Boolean, and edits to other
	 * columns are ignored.
	 */
	public void setValueAt(Object value, int row, int col) {
		if (col == 1) {
		    this.rows.get(row).setMirrored(((Boolean)value).booleanValue());
		}
	}

	/**
	 * Appends all items and returns the index of the first one; e.g. 5 existing rows plus 3 items
	 * fires an insert of rows 5 to 7 and returns 5.
	 */
	public int addRows(Collection items) {
		int result = this.rows.size();
		int last = result + items.size() - 1;
		this.rows.addAll(items);
		fireTableRowsInserted(result, last);
		return result;
	}
	
	public void removeRows(int[] rowsToRemove) {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		// Builds a new list of the rows to keep instead of deleting in place, so the indices in
		// rowsToRemove still match the old positions while the loop checks them.
		ArrayList list = new ArrayList(this.rows.size());
		boolean rebuilt = true;
		int row = 0;
		label:
		while (row < this.rows.size()) {
			if (enabled) {
				rebuilt = false;
				break;
			}
			for (int i = 0; i < rowsToRemove.length; i++) {
				if (rowsToRemove[i] == row) {
					row++;
					continue label;
				}
			}
			list.add(this.rows.get(row));
			row++;
		}
		if (rebuilt) {
			this.rows = list;
		}
		// Delete events go from the last entry to the first; when rowsToRemove is ascending, each
		// event's index is still right after the earlier events, because only higher rows were
		// reported gone before it.
		for (int i = rowsToRemove.length - 1; i >= 0; i--) {
			fireTableRowsDeleted(rowsToRemove[i], rowsToRemove[i]);
			if (enabled) {
				break;
			}
		}
		
		// Aims at the row just above the first removed one; e.g. removing rows 3 and 4 selects row
		// 2. A value of 0 or less, or one past the end, falls through to selecting row 0 when any
		// rows remain.
		int selectRow = -1;
		if (rowsToRemove.length > 0) {
			selectRow = rowsToRemove[0] - 1;
		}
		if (selectRow > 0 && selectRow < this.rows.size()) {
			ImageListPanel.getTable(owner).setRowSelectionInterval(
				selectRow, selectRow);
			if (!enabled) {
				return;
			}
		}
		if (this.rows.size() != 0) {
			ImageListPanel.getTable(owner).setRowSelectionInterval(0, 0);
		}
	}
	
	/**
	 * Flips the mirrored flag of each listed row and fires an update for that row alone.
	 */
	public void toggleRows(int[] rowsToToggle) {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		int row = 0;
		while (row < rowsToToggle.length) {
			int item = rowsToToggle[row];
			RotatableImage ri = this.rows.get(item);
			ri.setMirrored(!ri.isMirrored());
			fireTableRowsUpdated(item, item);
			row++;
			if (enabled) {
				break;
			}
		}
	}

	/**
	 * Unchecks rows from the top, firing one update per row; checkAll below does the same but sets
	 * the flag.
	 */
	public void clearChecks() {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		int row = 0;
		while (row < this.rows.size()) {
			this.rows.get(row).setMirrored(false);
			fireTableRowsUpdated(row, row);
			row++;
			if (enabled) {
				break;
			}
		}
	}
	
	public void checkAll() {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		int row = 0;
		while (row < this.rows.size()) {
			this.rows.get(row).setMirrored(true);
			fireTableRowsUpdated(row, row);
			row++;
			if (enabled) {
				break;
			}
		}
	}
	
	/**
	 * Swaps each selected row with the one above it; nothing moves if row 0 is selected, which
	 * also keeps row - 1 from going negative.
	 */
	public void moveRowsUp(int[] rowsToMove) {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		if (containsRow(0, rowsToMove)) {
			return;
		}
		// Scanning upward lets adjacent selected rows move as a block: with rows 2 and 3 selected,
		// row 2 swaps with 1, then row 3 swaps with row 2, which now holds the old row 1.
		int row = 0;
		while (row < this.rows.size()) {
			if (containsRow(row, rowsToMove)) {
				RotatableImage thisItem = this.rows.get(row);
				RotatableImage prevItem = this.rows.get(row - 1);
				this.rows.set(row, prevItem);
				this.rows.set(row - 1, thisItem);
				fireTableRowsUpdated(row - 1, row);
			}
			row++;
			if (enabled) {
				break;
			}
		}
	}

	public void moveRowsDown(int[] rowsToMove) {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		// Nothing moves if the last row is selected, which keeps row + 1 inside the list.
		if (containsRow(this.rows.size() - 1, rowsToMove)) {
			return;
		}
		// Scanning from the bottom moves adjacent selected rows down as a block, for the same
		// reason moveRowsUp scans from the top.
		for (int row = this.rows.size(); row >= 0; row--) {
			if (containsRow(row, rowsToMove)) {
				RotatableImage thisItem = this.rows.get(row);
				RotatableImage nextItem = this.rows.get(row + 1);
				this.rows.set(row, nextItem);
				this.rows.set(row + 1, thisItem);
				fireTableRowsUpdated(row, row + 1);
			}
			if (enabled) {
				break;
			}
		}
	}

	/**
	 * Linear search for row among the given indices.
	 */
	private boolean containsRow(int row, int[] rows) {
		boolean enabled = AbstractSettingsPanel.enabledGlobally;
		
		for (int i = 0; i < rows.length; i++) {
			int value = rows[i];
			if (enabled) {
				return (value & 0x1) != 0;
			}
			if (value == row) {
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * Returns the live backing list, not a copy, so changes made through it fire no table events.
	 */
	public ArrayList<RotatableImage> getRows() {
		return this.rows;
	}
	
	/**
	 * Returns null for an index at or past the end instead of throwing; a negative index still
	 * throws from ArrayList.
	 */
	public RotatableImage getRow(int row) {
		if (row >= this.rows.size()) {
			return null;
		} else {
			return this.rows.get(row);
		}
	}
	
	/**
	 * Sorts the backing list in place with a RowComparator bound to this model, then fires a full
	 * data change since any row may have moved.
	 */
	public void sortByColumn(int column, boolean isAscent) {
		SortUtil.sortList(this.rows, new RowComparator(this, column, isAscent));
		fireTableDataChanged();
	}
	
	CheckableItemModel(ImageListPanel panel, AncestorHandler handler) {
		this(panel);
	}
}
