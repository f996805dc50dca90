/*
 * Table model over a Vector of ItemRecord rows with two columns: a Boolean selection flag and an
 * editable name. The add, insert, remove and move methods each fire the matching table event, so
 * attached views update just the affected rows. replaceItems swaps the whole list and fires a
 * structure change.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.document2.ItemRecord;

class ItemTableModel extends AbstractTableModel {
    private Vector items  = new Vector();

    public ItemTableModel() {

    }

    public void replaceItems(Collection pp) {
        items.clear();
        items.addAll(pp);
        // Fires a structure change rather than a rows change, so views rebuild their columns as
        // well as their rows.
        fireTableStructureChanged();
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return items.size();
    }

    public void addItem(ItemRecord record) {
        items.add(record);
        int index = items.size() - 1;
        fireTableRowsInserted(index, index);
    }

    public void insertItem(ItemRecord record, int index) {
        items.insertElementAt(record, index);
        fireTableRowsInserted(index, index);
    }

    public Object getValueAt(int row, int column) {
        // Rows past the end return null instead of throwing; for example, row 5 of a 3-item list
        // yields null.
        if (items.size() <= row) {
            return null;
        }

        ItemRecord record = (ItemRecord) items.get(row);

        if (column == 0) {
            if (record.isSelected()) {
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }
        if (column == 1) {
            return record.getName();
        }

        return null;
    }

    @Override
    public void setValueAt(Object obj, int row, int column) {
        // Unlike getValueAt, this method has no bounds check, so an out-of-range row throws from
        // Vector.get.
        ItemRecord record = (ItemRecord) items.get(row);

        if (column == 0) {
            Boolean bb = (Boolean) obj;
            record.setSelected(bb.booleanValue());
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        if (column == 1) {
            record.setName((String) obj);
        }
    }

    public void removeItem(int index) {
        items.remove(index);
        fireTableRowsDeleted(index, index);
    }

    @Override
    public Class getColumnClass(int column) {
        if (column == 0) {
            return Boolean.class;
        }

        if (column == 1) {
            return String.class;
        }

        return super.getColumnClass(column);
    }

    /**
     * Swaps the row with the one above it; row 0 and out-of-range indexes are ignored. For
     * example, moving row 2 of 4 swaps rows 1 and 2 and repaints both.
     */
    public void moveUp(int rowIndex) {
        if (rowIndex < 1 || rowIndex >= items.size()) {
            return;
        }

        Object item1 = items.elementAt(rowIndex);
        Object item2 = items.elementAt(rowIndex - 1);
        items.set(rowIndex, item2);
        items.set(rowIndex - 1, item1);
        fireTableRowsUpdated(rowIndex - 1, rowIndex);
    }

    public void moveDown(int rowIndex) {
        // The last row has nothing below it, so the upper bound excludes it: with 4 rows, the
        // valid indexes are 0 to 2.
        if (rowIndex < 0 || rowIndex >= items.size() - 1) {
            return;
        }

        Object item1 = items.elementAt(rowIndex);
        Object item2 = items.elementAt(rowIndex + 1);
        items.set(rowIndex, item2);
        items.set(rowIndex + 1, item1);
        fireTableRowsUpdated(rowIndex, rowIndex + 1);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }


    /**
     * Returns the live backing Vector itself, so changes made through it fire no table events.
     */
    static Vector getItems(ItemTableModel itemTableModel) {
        return itemTableModel.items;
    }
}
