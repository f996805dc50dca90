package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.archive.Node;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ListTableModel extends AbstractTableModel
{
    private ArrayList rows = new ArrayList();

    public ListTableModel()
    {
    }

    public void setRows(ArrayList rows)
    {
        this.rows = rows;
        fireTableDataChanged();
    }

    public Node getRow(int rowIndex)
    {
        return (Node) rows.get(rowIndex);
    }

    public ArrayList getRows()
    {
        return rows;
    }

    public void addRow(Node element)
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

    public void insertRow(Node element, int rowIndex)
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
        if (rows.size() <= rowIndex)
        {
            return null;
        }

        Node listNode = (Node) rows.get(rowIndex);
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
