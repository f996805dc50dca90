/*
 * Table model over a list of NamedToggle rows: column 0 is an editable check box bound to the
 * toggle's enabled state, and column 1 is its text. Rows can be replaced, appended, inserted,
 * removed and swapped with a neighbour. Each of these operations fires the matching table event so
 * the view stays in step.
 */
package com.lorrodor.shasta.ui3;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.view.NamedToggle;

class ItemTableModel2 extends AbstractTableModel {

    /**
     * Holds the NamedToggle for each view row, in view order.
     */
    private Vector rows = new Vector();

    public ItemTableModel2() {
    }

    public void setRows(Collection entries) {
        rows.clear();
        rows.addAll(entries);
        // A structure change rather than a row event, since every row may differ, so the table
        // rebuilds from scratch.
        fireTableStructureChanged();
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return rows.size();
    }

    public void addRow(NamedToggle option) {
        rows.add(option);
        // Index of the row just appended; for example, a size of 5 after the add gives 4.
        int n = rows.size() - 1;
        this.fireTableRowsInserted(n, n);
    }

    public void insertRow(NamedToggle option, int row) {
        rows.insertElementAt(option, row);
        fireTableRowsInserted(row, row);
    }

    public Object getValueAt(int row, int column) {
        // Rows past the end read as null instead of throwing.
        if (rows.size() <= row)
            return null;
        // expect every row to be a NamedToggle corresponding to a view row
        NamedToggle option = (NamedToggle)rows.get(row);

        if (column == 0) {
            if (option.isEnabled())
                return Boolean.TRUE;
            return Boolean.FALSE;

        } else if (column == 1) {
            return option.getText();
        }

        return null;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {

        NamedToggle option = (NamedToggle)rows.get(row);

        if (column == 0) {
            // The check-box editor supplies a Boolean because getColumnClass reports Boolean for
            // column 0.
            option.setEnabled(((Boolean)aValue).booleanValue());
            if (!RichTextDialog.debugMode)
                return;
        }

        if (column == 1) {
            option.setText((String)aValue);
        }
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /*
     * JTable uses this method to determine the default renderer/ editor for
     * each cell. If we didn't implement this method, then the first column would
     * contain text ("true"/"false"), rather than a check box.
     */
    @Override
    public Class getColumnClass(int column) {
        if (column == 0)
            return Boolean.class;
        else if (column == 1)
            return String.class;
        return super.getColumnClass(column);
    }

    public void moveRowUp(int row) {
        // Row 0 has no row above it and is left in place; for example, row 2 swaps with row 1, and
        // rows 1 to 2 are repainted.
        if (row < 1 || row >= rows.size())
            return;
        Object o1 = rows.elementAt(row);
        Object o2 = rows.elementAt(row - 1);
        rows.set(row, o2);
        rows.set(row - 1, o1);
        fireTableRowsUpdated(row - 1, row);
    }

    public void moveRowDown(int row) {
        // The last row cannot move down, so row + 1 must be a valid index.
        if (row < 0 || row + 1 >= rows.size())
            return;
        Object o1 = rows.elementAt(row);
        Object o2 = rows.elementAt(row + 1);
        rows.set(row, o2);
        rows.set(row + 1, o1);
        fireTableRowsUpdated(row, row + 1);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Returns the live backing vector, not a copy.
     */
    static Vector getRows(ItemTableModel2 x) {
        return x.rows;
    }
}
