package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemViewlet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the items of a group shown by {@link OptionsPanel}: one row
 * an item; the columns give the item itself to their renderers.
 */
class RecordTableModel extends AbstractTableModel
    {
    final OptionsPanel owner;

    private final String [] columnNames;

    private List<ItemViewlet> items = new ArrayList<ItemViewlet> ();

    RecordTableModel (OptionsPanel owner, String [] columnNames)
        {
        this.owner = owner;
        this.columnNames = columnNames;
        }

    public List<ItemViewlet> getItems ()
        {
        return items;
        }

    public void setItems (List<ItemViewlet> items)
        {
        this.items = new ArrayList<ItemViewlet> (items);
        fireTableDataChanged ();
        }

    public ItemViewlet getItemAt (int row)
        {
        return items.get (row);
        }

    public void addItem (ItemViewlet item)
        {
        items.add (item);
        int row = items.size () - 1;
        fireTableRowsInserted (row, row);
        }

    /**
     * Removes the item of the row from the table and from its group.
     */
    public void removeItemAt (int row)
        {
        ItemViewlet item = items.remove (row);
        ItemGroup group = item.getGroup ();
        if (group != null)
            group.removeChild (item);
        fireTableRowsDeleted (row, row);
        }

    /**
     * Moves the items of the rows (in ascending order) one row up.
     */
    public void moveRowsUp (int [] rows)
        {
        int [] sorted = rows.clone ();
        Arrays.sort (sorted);
        if (sorted.length == 0 || sorted [0] <= 0)
            return;
        for (int i = 0; i < sorted.length; i ++)
            {
            int row = sorted [i];
            ItemViewlet item = items.remove (row);
            items.add (row - 1, item);
            }
        fireTableRowsUpdated (sorted [0] - 1, sorted [sorted.length - 1]);
        }

    /**
     * Moves the items of the rows (in ascending order) one row down.
     */
    public void moveRowsDown (int [] rows)
        {
        int [] sorted = rows.clone ();
        Arrays.sort (sorted);
        if (sorted.length == 0 || sorted [sorted.length - 1] >= items.size () - 1)
            return;
        for (int i = sorted.length - 1; i >= 0; i --)
            {
            int row = sorted [i];
            ItemViewlet item = items.remove (row);
            items.add (row + 1, item);
            }
        fireTableRowsUpdated (sorted [0], sorted [sorted.length - 1] + 1);
        }

    @Override
    public int getColumnCount ()
        {
        return 2;
        }

    @Override
    public String getColumnName (int column)
        {
        if (columnNames != null && column < columnNames.length)
            return columnNames [column];
        return super.getColumnName (column);
        }

    @Override
    public int getRowCount ()
        {
        return items.size ();
        }

    @Override
    public Object getValueAt (int row, int column)
        {
        if (row >= items.size ())
            return null;
        return items.get (row);
        }
    }
