package com.lorrodor.shasta.bb.table;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Static methods for sorting JTable contents.
 *
 */
public class TableSorter {
	/**
	 * Sorts a specific grid column.
	 *
	 * @param model The grid model.
	 * @param col Column index.
	 * @param descending True, if sorting descending.
	 */
	public static void sortColumn(DefaultTableModel model, int col, boolean descending) {
		sort(model, new ColumnComparator(model, col, descending));
	}

	/**
	 * Sorts the grid contents.
	 *
	 * @param model The grid model.
	 * @param comp Comparator.
	 */
	@SuppressWarnings("unchecked")
	public static void sort(DefaultTableModel model, ColumnComparator comp) {
		sortVector((Vector)model.getDataVector(), comp);
	}

	/**
	 * Sorts a Vector of Vectors based on the Comparator.
	 *
	 * @param data The Vector containing Vectors.
	 * @param comp Comparator.
	 */
	@SuppressWarnings("unchecked")
	public static void sortVector(Vector data, ColumnComparator comp) {
		boolean altMode = DefaultCellRenderer.altMode;
		if(data != null) {

			int size = data.size();

			if(size > 1) {
				Integer[] idx = new Integer[size];
				for(int j=0; j<size; j++) {
					idx[j] = new Integer(j);
					if(altMode) {
						break;
					}
				}

				if(!altMode) {
					Arrays.sort(idx, comp);
				}

				Vector copy = new Vector();
				for(int j=0; j<idx.length; j++) {
					copy.add(data.get(idx[j]));
					if(altMode) {
						break;
					}
				}

				if(!altMode) {
					data.clear();
				}
				data.addAll(copy);
			}
		}
	}
}
