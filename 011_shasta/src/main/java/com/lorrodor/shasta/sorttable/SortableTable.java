package com.lorrodor.shasta.sorttable;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *	A JTable that can sort itself.
 */
public class SortableTable extends JTable
{
	/** Sort state has not been defined. */
	public static final int SORT_NONE       = 0;
	/** Currently sorting in ascending order. */
	public static final int SORT_ASCENDING  = 1;
	/** Currently sorting in descending order. */
	public static final int SORT_DESCENDING = 2;

	/** Current sort state */
	private int sortState,

	/** Current sorted column */
			sortedColumn;

	/** Has the initialize() method been called? */
	private boolean initialized = false;

	public SortableTable()
	{
		super();
		initialize();
	}

	public SortableTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		initialize();
	}

	public SortableTable(TableModel model)
	{
		super(model);
		initialize();
	}

	public SortableTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		initialize();
	}

	public SortableTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		initialize();
	}

	public SortableTable(TableModel model, TableColumnModel columnModel)
	{
		super(model, columnModel);
		initialize();
	}

	public SortableTable(TableModel model,
	                     TableColumnModel columnModel,
	                     ListSelectionModel selectionModel)
	{
		super(model, columnModel, selectionModel);
		initialize();
	}

	// **********************************************************************************
	// Custom methods
	// **********************************************************************************

	/**
	 * Initialize the table.
	 */
	protected void initialize()
	{
		if (initialized)
			return;
		initialized = true;

		// install a header renderer/listener
		getTableHeader().setDefaultRenderer(new SortHeaderRenderer());
		getTableHeader().addMouseListener(new SortHeaderListener(null));

		// Set initial sort parameters
		sortState = SORT_NONE;
		sortedColumn = -1;
	}

	/**
	 * Return the current sort state of the table.
	 *
	 * @return a code reflecting the current sort state of the table.
	 */
	public int getSortState()
	{
		return sortState;
	}

	/**
	 * Set the current state of the sort.
	 * NOTE: this only sets the state; it does not sort the data.
	 *
	 * @param newState the new sort state.
	 */
	public void setSortState(int newState)
	{
		sortState = newState;
	}

	/**
	 * @return the column with the currently sorted data.
	 */
	public int getSortedColumn()
	{
		return sortedColumn;
	}

	/**
	 * @param column the column which has the sorted data.
	 */
	public void setSortedColumn(int column)
	{
		sortedColumn = column;
	}

	// **********************************************************************************
	// Overridden Methods
	// **********************************************************************************

	/**
	 * Create JTableHeader using SortableTableHeader.
	 */
	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		return new SortableTableHeader(getColumnModel());
	}

} // end of class SortableTable
