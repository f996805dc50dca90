/*
 * A single-column Swing table model over a list of DocumentItem rows. Each change method edits the
 * list and then fires the matching table event so attached views update.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ListTableModel extends AbstractTableModel
{
    private ArrayList rows = new ArrayList();

    public ListTableModel()
    {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made directly to that list
     * fire no events.
     */
    public void setRows(ArrayList rows)
    {
        this.rows = rows;
        fireTableDataChanged();
    }

    public DocumentItem getRow(int rowIndex)
    {
        return (DocumentItem) rows.get(rowIndex);
    }

    public ArrayList getRows()
    {
        return rows;
    }

    public void addRow(DocumentItem element)
    {
        rows.add(element);
        int index = rows.size()-1; 
        fireTableRowsInserted(index, index);
    }

    public void removeRow(int rowIndex)
    {
        rows.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public void insertRow(DocumentItem element, int rowIndex)
    {
        rows.add(rowIndex, element);
        fireTableRowsInserted(rowIndex, rowIndex);
    }

    // Mandatory
    public int getColumnCount()
    {
        return (1);
    }

    // Mandatory
    public int getRowCount()
    {
        return rows.size();
    }

    // Mandatory
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        // An index past the end returns null instead of throwing, but a negative index still
        // reaches get and throws.
        if (rows.size() <= rowIndex)
        {
            return null;
        }

        DocumentItem listNode = (DocumentItem) rows.get(rowIndex);
        // Column 0 returns the item itself for the renderer to display, and any other column
        // returns an empty string.
        if (columnIndex == 0)
        {
            return listNode;
        }
        else
        {
            return "";
        }
    }

    public void moveRowUp(int rowIndex)
    {
        // Row 0 has nothing above it and is ignored, as are indexes outside the list. For example,
        // index 2 swaps rows 1 and 2 and reports rows 1 to 2 as updated.
        if (rowIndex < 1 || rowIndex >= rows.size())
        {
            return;
        }

        Object element = rows.get(rowIndex);
        Object elementSup = rows.get(rowIndex-1);
        rows.set(rowIndex, elementSup);
        rows.set(rowIndex-1, element);
        fireTableRowsUpdated(rowIndex-1, rowIndex);
    }

    public void moveRowDown(int rowIndex)
    {
        // The last row cannot move down. On an empty list, size minus 1 is -1, so every index
        // returns early.
        if (rowIndex < 0 || rowIndex >= rows.size()-1)
        {
            return;
        }

        Object element = rows.get(rowIndex);
        Object elementInf = rows.get(rowIndex+1);
        rows.set(rowIndex, elementInf);
        rows.set(rowIndex+1, element);
        fireTableRowsUpdated(rowIndex, rowIndex+1);
    }
}
