package com.lorrodor.shasta.bb.table;

public interface SortableModel {
	public void sortByColumn(int col, boolean descending);
}
