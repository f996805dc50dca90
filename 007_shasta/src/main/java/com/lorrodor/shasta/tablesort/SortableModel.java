package com.lorrodor.shasta.tablesort;

/**
 * Interface defining the methods which can be used to sort
 * the contents of a table model. The SortableTable header 
 * listener will call the sortByColumn() method to sort the 
 * contents of the model when a user clicks on a column header.
 */
public interface SortableModel {

    /**
     * Sorts the contents of a table model by the data in the
     * specified column.
     * @param col The index of the column to sort (in the model)
     * @param descending If true sort the column in descending order,
     * otherwise ascending
     */
    void sortByColumn(int col, boolean descending); 
}
