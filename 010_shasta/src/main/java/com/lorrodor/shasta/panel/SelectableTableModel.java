/*
 * Table model over a Vector of ImageEntry rows. Column 0 shows the file name and is read-only;
 * column 1 is an editable checkbox bound to the entry's selected flag. Changes are made in place
 * on the entries, and each one fires the matching table event so the view repaints. removeRows
 * also moves the selection of the owner's table, so that table must exist before rows are removed.
 * Sorting reorders the vector with a RowComparator and then fires a full data change.
 */
package com.lorrodor.shasta.panel;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.tablesort.RowComparator;
import com.lorrodor.shasta.tablesort.SortUtil;
import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.util.ImageEntry;

class SelectableTableModel extends AbstractTableModel implements SortableModel {
    /**
     * Starts with capacity 20 and grows in steps of 20. getRows returns this same vector, so
     * changes made through it fire no events.
     */
    private Vector rows = new Vector(20, 20);
    final ImageListPanel owner;

    SelectableTableModel(ImageListPanel owner) {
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
    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return ((ImageEntry) rows.elementAt(row)).getFile().getName();
        } else {
            ImageEntry entry = (ImageEntry) rows.elementAt(row);
            return new Boolean(entry.isSelected());
        }
    }

    @Override
    public Class getColumnClass(int col) {
        if (col == 1) {
            return Boolean.class;
        } else {
            // For column 0, AbstractTableModel reports Object.class.
            return super.getColumnClass(col);
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the checkbox column accepts edits.
        if (col < 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // The value must be a Boolean, or the cast throws ClassCastException.
        if (col == 1) {
            ((ImageEntry) rows.elementAt(row)).setSelected(((Boolean) value).booleanValue());
        }
    }

    /**
     * Returns the index of the first appended row; for example, 3 existing rows plus 2 new ones
     * fire an insert for 3..4 and return 3.
     */
    public int addRows(Collection c) {
        int row = rows.size();
        int end = row + c.size() - 1;
        rows.addAll(c);
        fireTableRowsInserted(row, end);
        return row;
    }

    public void removeRows(int[] pos) {
        int stopFlag = AbstractOptionsPanel.stopFlag;

        // Builds a new vector that keeps each row whose index is not listed in pos; the order of
        // pos and any duplicates in it do not matter for this step.
        Vector activeRows = new Vector(rows.size());
        int j = 0;
        while (j < rows.size()) {
            boolean found = false;

            for (int k = 0; k < pos.length; ++k) {
                if (pos[k] == j) {
                    found = true;
                    if (stopFlag == 0) {
                        break;
                    }
                }
                if (stopFlag != 0) {
                    break;
                }
            }

            if (!found) {
                activeRows.add(rows.elementAt(j));
            }
            ++j;
            if (stopFlag != 0) {
                break;
            }
        }

        rows = activeRows;
        // Deletion events are fired from the last array entry to the first, so with ascending pos
        // the higher indices are reported before the lower ones.
        for (int k = pos.length - 1; k >= 0; --k) {
            fireTableRowsDeleted(pos[k], pos[k]);
            if (stopFlag != 0) {
                break;
            }
        }

        // Selects the row just before the first removed index; for example, pos {4,5} selects row
        // 3. If that index is 0 or less or past the end, row 0 is selected instead, and nothing is
        // selected when the table is empty.
        int selectRow = -1;
        if (pos.length > 0) {
            selectRow = pos[0] - 1;
        }
        if (selectRow > 0 && selectRow < rows.size()) {
            ImageListPanel.getTable(owner).setRowSelectionInterval(selectRow, selectRow);
        } else if (rows.size() != 0) {
            ImageListPanel.getTable(owner).setRowSelectionInterval(0, 0);
        }
    }

    public void toggleRows(int[] pos) {
        int i = AbstractOptionsPanel.stopFlag;

        // Each listed index is flipped on its own, so an index that appears twice ends unchanged.
        int row = 0;
        while (row < pos.length) {
            int actRow = pos[row];
            ImageEntry entry = (ImageEntry) rows.elementAt(actRow);
            entry.setSelected(!entry.isSelected());
            fireTableRowsUpdated(actRow, actRow);
            ++row;
            if (i != 0) {
                break;
            }
        }
    }

    public void uncheckAll() {
        int j = AbstractOptionsPanel.stopFlag;

        int i = 0;
        // Fires one update event per row, not a single range event.
        while (i < rows.size()) {
            ImageEntry entry = (ImageEntry) rows.elementAt(i);
            entry.setSelected(false);
            fireTableRowsUpdated(i, i);
            ++i;
            if (j != 0) {
                break;
            }
        }
    }

    public void checkAll() {
        int j = AbstractOptionsPanel.stopFlag;

        int i = 0;
        while (i < rows.size()) {
            ImageEntry entry = (ImageEntry) rows.elementAt(i);
            entry.setSelected(true);
            fireTableRowsUpdated(i, i);
            ++i;
            if (j != 0) {
                break;
            }
        }
    }

    public void moveUp(int[] pos) {
        int i = AbstractOptionsPanel.stopFlag;

        // Does nothing when row 0 is listed. Otherwise, scanning upward swaps each listed row with
        // the row above it. For example, rows A,B,C,D with pos {2,3} become A,C,D,B, so the block
        // moves up by one.
        if (!containsIndex(0, pos)) {
            int j = 0;
            while (j < rows.size()) {
                if (containsIndex(j, pos)) {
                    ImageEntry currentEntry  = (ImageEntry) rows.elementAt(j);
                    ImageEntry previousEntry = (ImageEntry) rows.elementAt(j - 1);
                    rows.set(j,     previousEntry);
                    rows.set(j - 1, currentEntry);
                    fireTableRowsUpdated(j - 1, j);
                }
                ++j;
                if (i != 0) {
                    break;
                }
            }
        }
    }

    public void moveDown(int[] pos) {
        int i = AbstractOptionsPanel.stopFlag;

        // Does nothing when the last row is listed. Otherwise, scanning from the end swaps each
        // listed row with the row below it. For example, A,B,C,D with pos {1,2} become A,D,B,C.
        if (!containsIndex(rows.size() - 1, pos)) {
            int j = rows.size();

            while (j >= 0) {
                if (containsIndex(j, pos)) {
                    ImageEntry currentEntry = (ImageEntry) rows.elementAt(j);
                    ImageEntry nextEntry    = (ImageEntry) rows.elementAt(j + 1);
                    rows.set(j,     nextEntry);
                    rows.set(j + 1, currentEntry);
                    fireTableRowsUpdated(j, j + 1);
                }
                --j;
                if (i != 0) {
                    break;
                }
            }
        }
    }

    private boolean containsIndex(int index, int[] indexList) {
        int j = AbstractOptionsPanel.stopFlag;

        int i = 0;
        while (i < indexList.length) {
            if (indexList[i] == index) {
                return true;
            }
            ++i;
            if (j != 0) {
                break;
            }
        }

        return false;
    }

    public Vector getRows() {
        return rows;
    }

    public ImageEntry getRow(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= rows.size()) {
            return null;
        }
        return (ImageEntry) rows.elementAt(position);
    }

    @Override
    public void sortByColumn(int position, boolean state) {
        // Sorts the vector in place, so earlier indices held by callers no longer point to the
        // same entries.
        SortUtil.sortVector(rows, new RowComparator(this, position, state));
        fireTableDataChanged();
    }
}
