package com.lorrodor.shasta.bb.table;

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
	private boolean headerInstalled = false;

	public SortableTable() {
		super();

		installHeader();
	}

	public SortableTable(int rows, int cols) {
		super(rows, cols);

		installHeader();
	}

	public SortableTable(TableModel model) {
		super(model);

		installHeader();
	}

	public SortableTable(Object[][] data, Object[] columns) {
		super(data, columns);

		installHeader();
	}

	@SuppressWarnings("unchecked")
	public SortableTable(Vector data, Vector columns) {
		super(data, columns);

		installHeader();
	}

	public SortableTable(TableModel model, TableColumnModel cmodel) {
		super(model, cmodel);

		installHeader();
	}

	public SortableTable(TableModel model, TableColumnModel cmodel, ListSelectionModel smodel) {
		super(model, cmodel, smodel);

		installHeader();
	}

	protected void installHeader() {
		if(headerInstalled) {
			return;
		}

		headerInstalled = true;

		getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
		getTableHeader().addMouseListener(new SortHeaderListener(null));

		sortState = SORT_NONE;
		sortedColumn = -1;
	}

	public int getSortState() {
		return sortState;
	}

	public void setSortState(int state) {
		sortState = state;
	}

	public int getSortedColumn() {
		return sortedColumn;
	}

	public void setSortedColumn(int col) {
		sortedColumn = col;
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new SortableTableHeader(getColumnModel());
	}
}
