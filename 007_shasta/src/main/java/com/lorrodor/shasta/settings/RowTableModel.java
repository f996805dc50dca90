/*
 * Backs a two-column table with a Vector of NameValueEntry rows, showing each entry's name in
 * column 0 and its value in column 1. Every mutator fires the matching table event so attached
 * tables update. setRows and getRows share the caller's Vector directly rather than copying it.
 */
package com.lorrodor.shasta.settings;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class RowTableModel extends AbstractTableModel
{
    public RowTableModel()
    {
        rows = new Vector<NameValueEntry>();
    }

    public void setRows(Vector<NameValueEntry> rows)
    {
        this.rows = rows;
        fireTableDataChanged();
    }

    public NameValueEntry getRow(int row)
    {
        return (NameValueEntry)rows.get(row);
    }

    public Vector<NameValueEntry> getRows()
    {
        return rows;
    }

    public void addRow(NameValueEntry element)
    {
        rows.add(element);
        // The new entry sits at the last index; for example, a size of 3 after adding means row 2
        // is reported as inserted.
        int row = rows.size() - 1;
        fireTableRowsInserted(row, row);
    }

    public void removeRow(int row)
    {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void insertRow(NameValueEntry qnve, int row)
    {
        rows.insertElementAt(qnve, row);
        fireTableRowsInserted(row, row);
    }

    public int getColumnCount()
    {
        return 2;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public Object getValueAt(int row, int column)
    {
        // Out-of-range rows give null, and unknown columns give an empty string instead of
        // throwing.
        if(rows.size() > row && row >= 0)
        {
            NameValueEntry nve = (NameValueEntry)rows.get(row);
            if(column == 0)
                return nve.getName();
            if(column == 1)
                return nve.getValue();
            else
                return "";
        } else
        {
            return null;
        }
    }

    private static final long serialVersionUID = -8845893842763611250L;
    private Vector<NameValueEntry> rows;
}
