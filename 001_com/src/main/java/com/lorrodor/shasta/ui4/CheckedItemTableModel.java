package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui7.AbstractItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the {@link ColumnTableDialog}: a check box and an item each; the checked items are the
 * dialog's result (as 007 ui3.ItemTableModel4 of SelectionDialog2).
 */
class CheckedItemTableModel extends AbstractTableModel {

    private final List<AbstractItem> items = new ArrayList<AbstractItem>();
    private final List<Boolean> checked = new ArrayList<Boolean>();
    final ColumnTableDialog owner;

    CheckedItemTableModel(ColumnTableDialog owner) {
        this.owner = owner;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return items.size();
    }

    public Object getValueAt(int row, int column) {
        if (column == 0) {
            return checked.get(row);
        }
        return column == 1 ? items.get(row) : null;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : super.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            checked.set(row, (Boolean) value);
            fireTableCellUpdated(row, column);
        }
    }

    /** Replaces the rows by the given items, all checked. */
    void setItems(List<AbstractItem> list) {
        items.clear();
        checked.clear();
        for (AbstractItem item : list) {
            items.add(item);
            checked.add(Boolean.TRUE);
        }
        fireTableDataChanged();
    }

    /** @return the checked items */
    List<AbstractItem> getItems() {
        List<AbstractItem> result = new ArrayList<AbstractItem>();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i).booleanValue()) {
                result.add(items.get(i));
            }
        }
        return result;
    }
}
