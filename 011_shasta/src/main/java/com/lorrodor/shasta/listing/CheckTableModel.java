/*
 * Backs a two-column Swing table of ImageItem rows. Column 0 shows each item's file name and
 * cannot be edited, and column 1 is a check box bound to the item's marked flag. Every method
 * reads from a single Vector and either reorders it in place or replaces it, then fires the
 * matching table event so the view repaints. Bulk operations take arrays of row indices from the
 * view, and removeRows also moves the owner table's selection. sortColumn reorders the same Vector
 * through the SortableModel contract.
 */
package com.lorrodor.shasta.listing;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.sorttable.RowComparator;
import com.lorrodor.shasta.sorttable.SortableModel;
import com.lorrodor.shasta.sorttable.TableSorter;
import com.lorrodor.shasta.util.ImageItem;

class CheckTableModel extends AbstractTableModel implements SortableModel
{
    /**
     * Holds the ImageItem objects in display order; removeRows swaps in a new Vector, so a caller
     * holding an earlier getRows result keeps the old list afterwards.
     */
    private Vector rows;

    /**
     * Panel whose table removeRows reselects a row in, reached through ItemBrowserPanel.getTable.
     */
    final ItemBrowserPanel owner;
    CheckTableModel(ItemBrowserPanel contentPanel)
    {
        super();
        rows = new Vector(20, 20);
        owner = contentPanel;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public Object getValueAt(int row, int col)
    {
        if (col == 0)
            return ((ImageItem) rows.elementAt(row)).getFile().getName();
        else
        {
            ImageItem item = (ImageItem) rows.elementAt(row);
            return new Boolean(item.isMarked());
        }
    }

    public Class getColumnClass(int col)
    {
        if (col == 1)
            return Boolean.class;
        else
            return super.getColumnClass(col);
    }

    public boolean isCellEditable(int row, int col)
    {
        // Only the check-box column accepts edits, and setValueAt likewise ignores every other
        // column.
        if (col < 1)
            return false;
        else
            return true;
    }
    public void setValueAt(Object obj, int row, int col)
    {
        if (col == 1)
        {
            ImageItem item = (ImageItem) rows.elementAt(row);
            // Writes the edit straight to the item, so the mark travels with the object through
            // sorting and row moves.
            item.setMarked(((Boolean) obj).booleanValue());
        }
    }
    public int addRows(Collection coll)
    {
        int start = rows.size();
        // Inclusive last index of the new block: appending 3 items to 5 rows gives start 5 and end
        // 7, and the returned start lets the caller locate them.
        int end = rows.size() + coll.size()-1;
        rows.addAll(coll);
        fireTableRowsInserted(start, end);
        return start;
    }
    public void removeRows(int rowIndices[])
    {
        // Rebuilds the list keeping only rows whose index is absent from rowIndices, so duplicate
        // or unknown indices leave the contents unaffected.
        Vector v = new Vector(rows.size());
        for (int i=0; i<rows.size(); i++)
        {
            boolean keep = true;
            for (int k=0; k<rowIndices.length; k++)
            {
                if (rowIndices[k] == i)
                {
                    keep = false;
                    break;
                }
            }
            if (keep)
            {
                v.add(rows.elementAt(i));
            }
        }
        rows = v;

        // Events go out in reverse array order, so with ascending indices each reported index
        // still names the same row for a listener applying deletions one by one.
        for (int k=rowIndices.length-1; k>=0; k--)
            fireTableRowsDeleted(rowIndices[k], rowIndices[k]);

        // Selects the row just above the first removed one: removing [3,4] from six rows selects
        // row 2. When that target is not above 0 or is past the end, row 0 is selected if any rows
        // remain.
        int sel = -1;
        if (rowIndices.length > 0)
            sel = rowIndices[0]-1;
        if (sel > 0 && sel < rows.size())
        {
            ItemBrowserPanel.getTable(owner).setRowSelectionInterval(sel, sel);
        }
        else if (rows.size() != 0)
            ItemBrowserPanel.getTable(owner).setRowSelectionInterval(0, 0);
    }
    public void toggleRows(int rowIndices[])
    {
        for (int i=0; i<rowIndices.length; i++)
        {
            ImageItem item = (ImageItem) rows.elementAt(rowIndices[i]);
            item.setMarked(!item.isMarked());
            fireTableRowsUpdated(rowIndices[i],rowIndices[i]);
        }
    }

    public void deselectAll()
    {
        for (int i=0; i<rows.size(); i++)
        {
            ImageItem item = (ImageItem) rows.elementAt(i);
            item.setMarked(false);
            fireTableRowsUpdated(i, i);
        }
    }

    public void selectAll()
    {
        for (int i=0; i<rows.size(); i++)
        {
            ImageItem item = (ImageItem) rows.elementAt(i);
            item.setMarked(true);
            fireTableRowsUpdated(i, i);
        }
    }

    public void moveRowsUp(int[] rowIndices)
    {
        // If the selection already touches the top, the whole call is skipped rather than moving
        // only part of it.
        if (containsIndex(0, rowIndices))
            return;

        // Scanning from the top lets a contiguous block move as one: for [1,2], row 1 swaps with
        // row 0, then row 2 swaps with the new row 1, which leaves the old row 0 at index 2.
        for (int i=0; i<rows.size(); i++)
        {
            if (!containsIndex(i, rowIndices))
                continue;

            ImageItem itemi = (ImageItem) rows.elementAt(i);
            ImageItem itemtop = (ImageItem) rows.elementAt(i-1);
            rows.set(i, itemtop);
            rows.set(i-1, itemi);

            fireTableRowsUpdated(i-1, i);
        }
    }

    public void moveRowsDown(int[] rowIndices)
    {
        if (containsIndex(rows.size()-1, rowIndices))
            return;

        // Mirrors moveRowsUp from the bottom, so lower selected rows shift first and a block moves
        // down together.
        for (int i=rows.size(); i>=0; i--)
        {
            if (!containsIndex(i, rowIndices))
                continue;

            ImageItem itemi = (ImageItem) rows.elementAt(i);
            ImageItem itembelow = (ImageItem) rows.elementAt(i+1);
            rows.set(i, itembelow);
            rows.set(i+1, itemi);

            fireTableRowsUpdated(i, i+1);
        }
    }

    private boolean containsIndex(int rowIndex, int[] rowIndices)
    {
        for (int i=0; i<rowIndices.length; i++)
        {
            if (rowIndices[i] == rowIndex) return true;
        }
        return false;
    }

    /**
     * Returns the live Vector rather than a copy, and changes made through it fire no table
     * events.
     */
    public Vector getRows()
    {
        return rows;
    }

    public ImageItem getRow(int row)
    {
        // Indices past the end yield null instead of an exception; negative indices are not
        // checked.
        if (row >= rows.size())
            return null;
        return (ImageItem) rows.elementAt(row);
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.sorttable.SortableModel#sortColumn(int, boolean)
     */
    public void sortColumn(int column, boolean ascend)
    {
        RowComparator cmp = new RowComparator(this, column, ascend);
        // Sorts the shared Vector in place, and fireTableDataChanged follows because any row may
        // have moved.
        TableSorter.sortVector(rows, cmp);
        fireTableDataChanged();
    }
}
