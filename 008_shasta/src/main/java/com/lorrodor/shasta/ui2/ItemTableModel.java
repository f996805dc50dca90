/*
 * Exposes the children of the owner's item container as table rows with three columns: the
 * EntryPanel itself, its span, and its marked flag as a Boolean. Every call reads the container
 * anew through ItemListPanel.getItemContainer, so row count and cell values follow the container's
 * current children; the model keeps no rows of its own.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.view.EntryPanel;

class ItemTableModel extends AbstractTableModel
{
    final ItemListPanel owner;

    ItemTableModel(ItemListPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public int getRowCount()
    {
        return ItemListPanel.getItemContainer(owner).getChildCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        EntryPanel item = (EntryPanel) ItemListPanel.getItemContainer(owner).getChildren().get(rowIndex);

        if (columnIndex == 0)
        {
            return item;
        }
        else if (columnIndex == 1)
        {
            return item.getSpan();
        }
        else
        {
            // Every column index other than 0 and 1 lands here, so index 2 and any larger index
            // return the marked flag.
            return new Boolean(item.isMarked());
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Declaring Boolean for column 2 lets JTable use its Boolean renderer, a checkbox; other
        // columns keep AbstractTableModel's Object.
        if (columnIndex == 2)
        {
            return Boolean.class;
        }
        else
        {
            return super.getColumnClass(columnIndex);
        }
    }

    public EntryPanel getItem(int rowIndex)
    {
        // Returns null instead of failing for an index at or past the child count; with 3
        // children, index 3 gives null. Only this upper bound is checked.
        if (rowIndex >= ItemListPanel.getItemContainer(owner).getChildCount())
        {
            return null;
        }
        else
        {
            return (EntryPanel) ItemListPanel.getItemContainer(owner).getChildren().get(rowIndex);
        }
    }

}
