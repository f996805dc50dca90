package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.dialogs.Item;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel2 extends AbstractTableModel
{
    /*
     * Content
     */
    private Vector<Item> rows = new Vector<Item>();
    
    public ItemTableModel2()
    {
    }
    
    public void setRows(Vector<Item> rows)
    {
        this.rows = rows;
        fireTableDataChanged();
    }
    
    public Item getRowAt(int row)
    {
        return rows.get(row);
    }
    
    public Vector<Item> getRows()
    {
        return rows;
    }
    
    public void addRow(Item item)
    {
        rows.add(item);
        int lastRow = rows.size() - 1;
        fireTableRowsInserted(lastRow, lastRow);
    }
    
    public void removeRow(int row)
    {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }
    
    public void insertRow(Item item, int row)
    {
        rows.insertElementAt(item, row);
        fireTableRowsInserted(row, row);
    }
    
    /*
     * Table model
     */
    @Override
    public int getColumnCount()
    {
        return 1;
    }
    
    @Override
    public int getRowCount()
    {
        return rows.size();
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (rows.size() <= rowIndex)
            return null;
        
        Item item = rows.get(rowIndex);
        
        if (columnIndex == 0)
            return item;
        else
            return "";
    }
    
    public void moveRowUp(int row)
    {
        if (row <= 0 || row >= rows.size())
            return;
        
        Item item1 = rows.elementAt(row);
        Item item2 = rows.elementAt(row - 1);
        rows.set(row, item2);
        rows.set(row - 1, item1);
        fireTableRowsUpdated(row - 1, row);
    }

    public void moveRowDown(int row)
    {
        if (row < 0 || row >= rows.size() - 1)
            return;
        
        Item item1 = rows.elementAt(row);
        Item item2 = rows.elementAt(row + 1);
        rows.set(row, item2);
        rows.set(row + 1, item1);
        fireTableRowsUpdated(row, row + 1);
    }
}
