/*
 * Table model that shows a list of NamedToggle items in two columns: a Boolean column for each
 * item's flag and a String column for its text. Rows are kept in a Vector, every cell is editable,
 * and edits are written straight into the item. Each mutator changes the Vector first and then
 * fires the matching row or structure event.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.view.NamedToggle;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel2 extends AbstractTableModel {
    private Vector items;

    public ItemTableModel2() {
        items = new Vector();
    }

    public void setAll(Collection items) {
        this.items.clear();
        this.items.addAll(items);
        // The structure-changed event makes listeners re-read the columns as well as the rows.
        fireTableStructureChanged();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    public void addItem(NamedToggle item) {
        items.add(item);
        // The new row is the last index; with 3 items after the add, n = 2.
        int n = items.size() - 1;
        fireTableRowsInserted(n, n);
    }

    public void insertItem(NamedToggle item, int index) {
        items.insertElementAt(item, index);
        fireTableRowsInserted(index, index);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Rows past the end return null instead of throwing.
        if (items.size() <= row) {
            return null;
        }
        NamedToggle item = (NamedToggle) items.get(row);
        if (column == 0) {
            if (item.isFlag()) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else if (column == 1) {
            return item.getText();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Column 0 stores a Boolean as the flag and column 1 a String as the text; the value must
        // already have the type that getColumnClass reports.
        NamedToggle item = (NamedToggle) items.get(row);
        if (column == 0) {
            item.setFlag(((Boolean) value).booleanValue());
            if(LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        if (column == 1) {
            item.setText((String) value);
       }
    }

    public void removeItem(int index) {
        items.remove(index);
        fireTableRowsDeleted(index, index);
    }
    
    @Override
    public Class getColumnClass(final int columnIndex) {        
        if(columnIndex == 0) {
            return Boolean.class;
        }
        if(columnIndex == 1) {
            return String.class;
        }
        return super.getColumnClass(columnIndex);
    }

    /**
     * Swaps the row with the one above it. For example, index 2 swaps with 1 and fires an update
     * for rows 1 to 2. Index 0 and out-of-range indexes are ignored.
     */
    public void moveUp(int index) {
        if (index > 0 && index < items.size()) {
            Object item = items.elementAt(index);
            Object up = items.elementAt(index - 1);
            items.set(index, up);
            items.set(index - 1, item);
            fireTableRowsUpdated(index - 1, index);
        }
    }

    public void moveDown(int index) {
        if (index >= 0 && index < items.size() - 1) {
            Object item = items.elementAt(index);
            Object up = items.elementAt(index + 1);
            items.set(index, up);
            items.set(index + 1, item);
            fireTableRowsUpdated(index, index + 1);
        }
    }
 
    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }    

    /**
     * Returns the model's own Vector rather than a copy, so changes made through it fire no table
     * events.
     */
    static Vector itemsOf(ItemTableModel2 model) {
        return model.items;
    }
}
