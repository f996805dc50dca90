/*
 * Keeps an ordered list of ElementType items as a one-column Swing table model, where column 0 of
 * each row returns the item itself. Each edit method changes the vector first and then fires the
 * matching table event, so attached tables repaint. setRows stores the caller's vector rather than
 * a copy, so the caller and the model share one list.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui.ElementType;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ItemTableModel2 extends AbstractTableModel
{
    /*
     * Content
     */
    private Vector<ElementType> rows = new Vector<ElementType>();
    
    public ItemTableModel2()
    {
    }
    
    public void setRows(Vector<ElementType> rows)
    {
        this.rows = rows;
        fireTableDataChanged();
    }
    
    public ElementType getRowAt(int row)
    {
        return rows.get(row);
    }
    
    public Vector<ElementType> getRows()
    {
        return rows;
    }
    
    public void addRow(ElementType item)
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
    
    public void insertRow(ElementType item, int row)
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
        // A row past the end yields null instead of throwing, and any column other than 0 yields
        // an empty string.
        if (rows.size() <= rowIndex)
            return null;
        
        ElementType item = rows.get(rowIndex);
        
        if (columnIndex == 0)
            return item;
        else
            return "";
    }
    
    /**
     * Swaps a row with the one above it: moveRowUp(2) exchanges the items at 2 and 1 and reports
     * rows 1 to 2 as updated. Row 0 or an out-of-range row does nothing.
     */
    public void moveRowUp(int row)
    {
        if (row <= 0 || row >= rows.size())
            return;
        
        ElementType item1 = rows.elementAt(row);
        ElementType item2 = rows.elementAt(row - 1);
        rows.set(row, item2);
        rows.set(row - 1, item1);
        fireTableRowsUpdated(row - 1, row);
    }

    public void moveRowDown(int row)
    {
        // The last row has nothing below it, so row must be less than size minus 1.
        if (row < 0 || row >= rows.size() - 1)
            return;
        
        ElementType item1 = rows.elementAt(row);
        ElementType item2 = rows.elementAt(row + 1);
        rows.set(row, item2);
        rows.set(row + 1, item1);
        fireTableRowsUpdated(row, row + 1);
    }
}
