/*
 * Table model over RotatableImage items: column 0 shows each item's file name and column 1 its
 * mirrored flag as an editable check box. Rows can be appended, removed, moved up or down, sorted
 * or toggled in bulk, and each operation fires the row events the view needs. removeRows replaces
 * the list with a new one and then sets a selection in the owner's table. getItems returns the
 * live list, so a caller holding it stops seeing changes once removeRows swaps the list.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.tablesort.RowComparator;
import com.lorrodor.shasta.tablesort.SortHelper;
import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.util.RotatableImage;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

final class SelectableItemTableModel extends AbstractTableModel implements SortableModel {

    private ArrayList<RotatableImage> items = new ArrayList<RotatableImage>();

    final ItemListPanel2 owner;

    @SuppressWarnings("unused")
    SelectableItemTableModel(ItemListPanel2 owner) {
        this.owner = owner;
    }

    public int getRowCount() {
        return items.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int col) {
        // Any column other than 0 is treated as column 1.
        if (col == 0) {
            return items.get(row).getFile().getName();
        }
        else {
            RotatableImage item = items.get(row);
            return new Boolean(item.isMirrored());
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return (columnIndex == 1) ? Boolean.class : super.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every column from 1 up reports as editable, but setValueAt writes only column 1.
        return (columnIndex >= 1);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            items.get(rowIndex).setMirrored(((Boolean) aValue).booleanValue());
        }
    }

    public int addItems(Collection<RotatableImage> newItems) {
        int start = items.size();
        // Returns the first new row index; e.g. 4 existing and 3 new items add rows 4 to 6 and
        // return 4.
        int end = start + newItems.size() - 1;
        items.addAll(newItems);
        this.fireTableRowsInserted(start, end);
        return start;
    }

    public void removeRows(int[] rows) {
        // Rows whose index appears in rows are dropped and the rest keep their order; a repeated
        // index only drops its row once.
        ArrayList<RotatableImage> newItems = new ArrayList<RotatableImage>(items.size());
        for (int i = 0; i < items.size(); ++i) {
            boolean keep = true;
            for (int j = 0; j < rows.length; j++) {
                if (rows[j] == i) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                newItems.add(items.get(i));
            }
        }
        items = newItems;
        // Events are fired from the last entry of rows to the first; for ascending input that
        // reports the highest index first.
        for (int i = rows.length - 1; i >= 0; --i) {
            this.fireTableRowsDeleted(rows[i], rows[i]);
        }
        // Selection moves to the row above the first removed one; e.g. removing {3,4} from 6 rows
        // selects row 2, and other cases fall back to row 0 while rows remain.
        int index = -1;
        if (rows.length > 0) {
            index = rows[0] - 1;
        }
        if (index > 0 && index < items.size()) {
            ItemListPanel2.getTable(owner).setRowSelectionInterval(index, index);
        }
        else if (items.size() != 0) {
            ItemListPanel2.getTable(owner).setRowSelectionInterval(0, 0);
        }
    }

    public void toggleRows(int[] rows) {
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            RotatableImage item = items.get(row);
            item.setMirrored(!item.isMirrored());
            this.fireTableRowsUpdated(row, row);
        }
    }

    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setMirrored(false);
            this.fireTableRowsUpdated(i, i);
        }
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setMirrored(true);
            this.fireTableRowsUpdated(i, i);
        }
    }

    public void moveRowsUp(int[] rows) {
        // If any chosen row is already at the top, nothing moves, so the chosen rows keep their
        // spacing.
        if (containsRow(0, rows)) {
            return;
        }
        // An ascending scan swaps each chosen row with the one above; e.g. rows {2,3} end at 1 and
        // 2 after two swaps.
        for (int i = 0; i < items.size(); ++i) {
            if (containsRow(i, rows)) {
                RotatableImage item1 = items.get(i);
                RotatableImage item2 = items.get(i - 1);
                items.set(i, item2);
                items.set(i - 1, item1);
                this.fireTableRowsUpdated(i - 1, i);
            }
        }
    }

    public void moveRowsDown(int[] rows) {
        if (containsRow(items.size() - 1, rows)) {
            return;
        }
        // A descending scan lets a block move down without an item being swapped twice; e.g. for
        // {2,3}, row 3 goes to 4, then row 2 goes to 3.
        for (int i = items.size(); i >= 0; --i) {
            if (containsRow(i, rows)) {
                RotatableImage item1 = items.get(i);
                RotatableImage item2 = items.get(i + 1);
                items.set(i, item2);
                items.set(i + 1, item1);
                this.fireTableRowsUpdated(i, i + 1);
            }
        }
    }

    private boolean containsRow(int row, int[] rows) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == row) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<RotatableImage> getItems() {
        return items;
    }

    public RotatableImage getItem(int row) {
        // Rows at or past the end return null instead of throwing.
        if (row >= items.size()) {
            return null;
        }
        return items.get(row);
    }

    public void sortByColumn(int col, boolean checkSelected) {
        RowComparator comp = new RowComparator(this, col, checkSelected);
        // checkSelected is passed to the comparator along with the column, and the list is then
        // reported as wholly changed.
        SortHelper.sortList(items, comp);
        this.fireTableDataChanged();
    }

}
