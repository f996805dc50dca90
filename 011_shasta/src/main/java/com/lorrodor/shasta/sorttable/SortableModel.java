package com.lorrodor.shasta.sorttable;

/**
 *	Interface which must be implemented by each TableModel used with a
 *	SortableTable, providing the sortColumn method.
 */
public interface SortableModel 
{
	public void sortColumn(int column, boolean descending);
}
