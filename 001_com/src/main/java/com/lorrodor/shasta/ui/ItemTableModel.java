/*
 * A two-column table model over a Vector of NameValuePair: column 0 shows the key and column 1 the
 * value. Each mutator fires the matching row event, so a listening JTable updates only the
 * affected rows. setItems fires a full data-changed event.
 */
package com.lorrodor.shasta.ui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class ItemTableModel extends AbstractTableModel
{
    private Vector<NameValuePair> items = new Vector<NameValuePair>();

    public ItemTableModel()
    {
    }

    public void setItems(Vector<NameValuePair> vector)
    {
        // The caller's vector is stored by reference and becomes the live row data.
        items = vector;
        fireTableDataChanged();
    }

    public NameValuePair getItem(int i)
    {
        return items.get(i);
    }

    /**
     * Returns the live vector, so changes made through it directly fire no table events.
     */
    public Vector<NameValuePair> getItems()
    {
        return items;
    }

    public void addItem(NameValuePair namevaluepair)
    {
        items.add(namevaluepair);
        // The new row is the last index. For example, three items after the add means row 2 is
        // reported.
        int i = items.size() - 1;
        fireTableRowsInserted(i, i);
    }

    public void removeItem(int i)
    {
        items.remove(i);
        fireTableRowsDeleted(i, i);
    }

    public void insertItem(NameValuePair namevaluepair, int i)
    {
        // Later rows shift down one place, and only the inserted row is reported.
        items.insertElementAt(namevaluepair, i);
        fireTableRowsInserted(i, i);
    }

    public int getColumnCount()
    {
        return 2;
    }

    public int getRowCount()
    {
        return items.size();
    }

    public Object getValueAt(int i, int j)
    {
        // A row out of range returns null, and any column other than 0 or 1 returns an empty
        // string.
        if(items.size() > i && i >= 0)
        {
            NameValuePair namevaluepair = items.get(i);
            if(j == 0)
                return namevaluepair.getKey();
            if(j == 1)
                return namevaluepair.getValue();
            return "";
        }
        return null;
    }
}
