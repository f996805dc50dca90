package com.lorrodor.shasta.bb.table;


import com.lorrodor.shasta.util.LoggerFactory;
import java.util.Comparator;

import javax.swing.table.TableModel;

/**
 * Table row comparator based on a column value.
 *
 */
public class ColumnComparator implements Comparator {
	private TableModel model;
	private int column;
	private boolean descending;

	/**
	 * Comparator for a specific column.
	 *
	 * @param tableModel The grid model.
	 * @param col Column index.
	 * @param desc True, if sorting descending.
	 */
	public ColumnComparator(TableModel tableModel, int col, boolean desc) {
		model = tableModel;
		column = col;
		descending = desc;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Object v1 = model.getValueAt(((Integer)o1).intValue(), column);
		Object v2 = model.getValueAt(((Integer)o2).intValue(), column);

		if(v1 == null && v2 == null) {
			return 0;
		}else if(v1 == null) {
			return descending ? 1 : -11;
		}else if(v2 == null) {
			return descending ? -1 : 1;
		}else if(v1 instanceof Comparable && v2 instanceof Comparable) {
			return descending ? ((Comparable)v2).compareTo(v1) : ((Comparable)v1).compareTo(v2);
		}else if(descending) {
			return v2.toString().compareTo(v1.toString());
		}else {
			int result = v1.toString().compareTo(v2.toString());
			if(DefaultCellRenderer.altMode) {
				LoggerFactory.stopFlag++;
			}
			return result;
		}
	}
}
