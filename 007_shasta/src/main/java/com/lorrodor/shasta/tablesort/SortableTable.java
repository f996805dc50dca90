package com.lorrodor.shasta.tablesort;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable extension that supports sorting of the table's contents.
 */
public class SortableTable extends JTable {
    // The column sort state
    public static final int SORT_NONE = 0,
        SORT_ASCENDING = 1, SORT_DESCENDING = 2;

    // The sort state and the model column being sorted
    private int sortState;
    private int sortedColumn;

    // Flag to track whether the column header cell renderer has
    // been initialized
    private boolean initialized = false;

    /**
     * Creates a default SortableTable instance
     */
    public SortableTable() {
        super();
        initHeader();
    }

    /**
     * Creates a SortableTable instance with "numRows" rows and "numColumns" columns
     * @param numRows The number of rows in the table
     * @param numColumns The number of columns in the table
     */
    public SortableTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initHeader();
    }

    /**
     * Creates a SortableTable instance using an existing table data model
     * @param model The TableModel instance for this table
     */
    public SortableTable(TableModel model) {
        super(model);
        initHeader();
    }

    /**
     * Creates a SortableTable instance containing the specified data values,
     * displayed in column order.
     * @param data A 2-dimensional array of data values in column order.
     * @param columnNames The column names for the table
     */
    public SortableTable(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        initHeader();
    }

    /**
     * Creates a SortableTable instance using a vector of data values, containing
     * the values for each row, and a vector of column names
     * @param data A vector of vectors containing the data values for each row
     * @param columnNames A vector containing the column names for each data column
     */
    public SortableTable(Vector data, Vector columnNames) {
        super(data, columnNames);
        initHeader();
    }

    /**
     * Creates a SortableTable instance using a TableModel instance and a TableColumnModel 
     * instance
     * @param model The model containing the table data
     * @param columnModel The TableColumnModel for this table
     */
    public SortableTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        initHeader();
    }

    /**
     * Creates a SortableTable instance using a TableModel instance and a TableColumnModel 
     * instance
     * @param model The model containing the table data
     * @param columnModel The TableColumnModel for this table
     * @param selectionModel Specifies the table's selection behavior (single
     *                       row selection, single column selection, etc.)
     */
    public SortableTable(TableModel model, TableColumnModel columnModel,
                         ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        initHeader();
    }

    /**
     * Initializes the SortableTable table header by setting the cell renderer
     * for the column headers and adding a SortHeaderListener to the table
     * header.
     */
    protected void initHeader() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Create a SortIconRenderer object that
        // renders the column header labels
        getTableHeader().setDefaultRenderer(new SortIconRenderer());

        // Add the table header listener
        getTableHeader().addMouseListener(new SortHeaderListener());

        // Initialize the sort state
        sortState = SORT_NONE;
        sortedColumn = -1;
    }
    
    /**
     * Returns the current sort state flag for the table
     * @return SORT_NONE, SORT_ASCENDING, or SORT_DESCENDING
     */
    public int getSortState() {
        return sortState;
    }
    
    /**
     * Sets the current sort state flag for the table
     * @param state SORT_NONE, SORT_ASCENDING, or SORT_DESCENDING
     */
    public void setSortState(int state) {
        sortState = state;
    }
    
    /**
     * Gets the model column that is currently being sorted in the table
     * or -1 if the table is not sorted.
     * @return The model column being sorted or -1.
     */
    public int getSortedColumn() {
        return sortedColumn;
    }
    
    /**
     * Sets the model column that is currently being sorted in the table.
     * @param col The model column that is being sorted.
     */
    public void setSortedColumn(int col) {
        sortedColumn = col;
    }

    /**
     * Overridden to replace the default table header.
     */
    protected JTableHeader createDefaultTableHeader() {
        return new SortableTableHeader(getColumnModel());
    }
}
