package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.TextOptions;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of a {@link PairListPanel}: one TextOptions each, its flag in the first column
 * and its text in the second (as 007 ui3.ItemTableModel2).
 */
class PairRowModel extends AbstractTableModel {
    private final Vector<TextOptions> rows = new Vector<TextOptions>();

    public void setRows(Collection<TextOptions> entries) {
        rows.clear();
        rows.addAll(entries);
        fireTableStructureChanged();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    public void insertRow(TextOptions option, int row) {
        rows.insertElementAt(option, row);
        fireTableRowsInserted(row, row);
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (rows.size() <= row) {
            return null;
        }
        TextOptions option = rows.get(row);
        if (column == 0) {
            return Boolean.valueOf(option.isFlag());
        }
        if (column == 1) {
            return option.getText();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        TextOptions option = rows.get(row);
        if (column == 0) {
            option.setFlag(((Boolean) value).booleanValue());
        } else if (column == 1) {
            option.setText((String) value);
        }
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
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

    public void moveRowUp(int row) {
        if (row < 1 || row >= rows.size()) {
            return;
        }
        TextOptions moved = rows.get(row);
        rows.set(row, rows.get(row - 1));
        rows.set(row - 1, moved);
        fireTableRowsUpdated(row - 1, row);
    }

    public void moveRowDown(int row) {
        if (row < 0 || row + 1 >= rows.size()) {
            return;
        }
        TextOptions moved = rows.get(row);
        rows.set(row, rows.get(row + 1));
        rows.set(row + 1, moved);
        fireTableRowsUpdated(row, row + 1);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    static Vector<TextOptions> getRows(PairRowModel model) {
        return model.rows;
    }
}
