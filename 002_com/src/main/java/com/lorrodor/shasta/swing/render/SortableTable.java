/*
 * A JTable that stores a sort state (none, ascending or descending) and the model index of the
 * sorted column. It installs a SortIndicatorRenderer and a HeaderClickListener on its header.
 * Every constructor runs init after the superclass constructor. The listener writes the state
 * through the setters, and the renderer reads it back while painting the header.
 */
package com.lorrodor.shasta.swing.render;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTable extends JTable {
    public static final int SORT_NONE = 0;
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    private int sortState;
    private int sortedColumn;
    private boolean initialized = false;

    public SortableTable() {
        super();
        init();
    }

    public SortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    public SortableTable(TableModel dm) {
        super(dm);
        init();
    }

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

    @SuppressWarnings("rawtypes")
    public SortableTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        init();
    }

    public SortableTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        init();
    }

    public SortableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    /**
     * The header already exists here, because JTable's constructor calls createDefaultTableHeader
     * during super(). The guard makes any repeated call return early, so the renderer and listener
     * are added only once.
     */
    protected void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        getTableHeader().setDefaultRenderer(new SortIndicatorRenderer());
        getTableHeader().addMouseListener(new HeaderClickListener(null));

        sortState = SORT_NONE;
        // A column of -1 pairs with SORT_NONE, so no header cell matches a real model column until
        // a click sets one.
        sortedColumn = -1;
    }

    public int getSortState() {
        return sortState;
    }

    public void setSortState(int sortState) {
        this.sortState = sortState;
    }

    public int getSortedColumn() {
        return sortedColumn;
    }

    public void setSortedColumn(int sortedColumn) {
        this.sortedColumn = sortedColumn;
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new SortableTableHeader(getColumnModel());
    }
}
