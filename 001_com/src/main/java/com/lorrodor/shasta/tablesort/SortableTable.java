/*
 * JTable that keeps a table-wide sort state and the model index of the sorted column, and wires
 * its header for click-to-sort. Every constructor calls init. init installs SortIconRenderer and
 * HeaderSortListener on the header, which createDefaultTableHeader builds as a
 * SortableTableHeader. The listener writes the sort state and the renderer reads it.
 */
package com.lorrodor.shasta.tablesort;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class SortableTable extends JTable
{

    /**
     * HeaderSortListener asks for a descending model sort only when the new state is
     * SORT_DESCENDING.
     */
    public static final int
    SORT_NONE = 0,
    SORT_ASCENDING = 1,
    SORT_DESCENDING = 2;
    private int sortState;
    private int sortedColumn;
    /**
     * Guards init so the renderer and mouse listener are installed once; a second listener would
     * flip the state twice per click and sort the rows twice.
     */
    private boolean initialized = false;

    // Constructors:
    
    public SortableTable() { super(); init(); }
    public SortableTable(int rows, int columns) { super(rows,columns); init(); }
    public SortableTable(TableModel tableModel) { super(tableModel); init(); }
    public SortableTable(Object[][] rows, Object[] columns) { super(rows,columns); init(); }
    public SortableTable(Vector<? extends Vector> rows, Vector<?> columns) { super(rows,columns); init(); }

    public SortableTable(TableModel tableModel, TableColumnModel columnModel)
    { super(tableModel,columnModel); init(); }

    public SortableTable(TableModel tableModel, TableColumnModel columnModel,
    ListSelectionModel selectionModel)
    {
	    super(tableModel,columnModel,selectionModel);
            init();
    }

    /**
     * Relies on the header that the JTable constructor creates through createDefaultTableHeader; a
     * header set later with setTableHeader gets neither the renderer nor the listener.
     */
    protected void init()
    {
        if(initialized)
            return;
        initialized = true;
	    getTableHeader().setDefaultRenderer(new SortIconRenderer());
	    getTableHeader().addMouseListener(new HeaderSortListener());
	    sortState = SORT_NONE; // no sort to start with
	    sortedColumn = -1;
    }

    public int getSortState() { return sortState; }
    /**
     * No range check: a value other than the three constants makes the renderer show the
     * descending icon on the sorted column.
     */
    public void setSortState(int newState) { sortState = newState; }

    /**
     * A model column index, -1 until the first header click.
     */
    public int getSortedColumn() { return sortedColumn; }
    public void setSortedColumn(int col) { sortedColumn = col; }

    @Override
    protected JTableHeader createDefaultTableHeader() { return new SortableTableHeader(getColumnModel()); }

}
