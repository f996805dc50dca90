/*
 * Presents a Vector of Component2 items as a one-column table whose single cell holds the item
 * itself. Callers can replace, append, insert, remove and swap items, and each change fires the
 * matching table event.
 */
package com.lorrodor.shasta.ui2;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.db.Component2;

class ComponentTableModel extends AbstractTableModel {
    private Vector<Component2> items;

    public ComponentTableModel() {
        items = new Vector<Component2>();
    }

    public void setItems(Vector<Component2> items) {
        // Keeps the caller's Vector rather than copying it, so from here on the caller and the
        // table share one list.
        this.items = items;

        fireTableDataChanged();
    }

    public Component2 getItem(int row) {
        return items.get(row);
    }

    public Vector<Component2> getItems() {
        return items;
    }

    public void addItem(Component2 item) {
        items.add(item);
        // The new row is the last index, for example 3 after appending to a three-item list.
        int index = items.size() - 1;
        fireTableRowsInserted(index, index);
    }

    public void removeItem(int index) {
        items.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void insertItem(Component2 item, int index) {
        items.insertElementAt(item, index);
        fireTableRowsInserted(index, index);
    }

    public int getColumnCount() {
        return 1;
    }

    public int getRowCount() {
        return items.size();
    }

    public Object getValueAt(int row, int col) {
        if (items.size() <= row) {
            return null;
        }
        Component2 item = items.get(row);
        if (col == 0) {
            // Column 0 returns the Component2 object rather than text, leaving its display to the
            // table's renderer.
            return item;
        } else {
            return "";
        }
    }

    public void moveUp(int index) {
        // Swaps the item with the one above it: for [A, B, C] and index 1 the result is [B, A, C].
        if ((index > 0) && (index < items.size())) {
            Component2 object1 = items.elementAt(index);
            Component2 object2 = items.elementAt(index - 1);

            items.set(index, object2);
            items.set(index - 1, object1);

            fireTableRowsUpdated(index - 1, index);
        }
    }

    public void moveDown(int index) {
        if ((index >= 0) && (index + 1 < items.size())) {
            Component2 object1 = items.elementAt(index);
            Component2 object2 = items.elementAt(index + 1);

            items.set(index, object2);
            items.set(index + 1, object1);

            fireTableRowsUpdated(index, index + 1);
        }
    }
}
