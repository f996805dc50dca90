package com.lorrodor.shasta.tablesort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Utility class for sorting the contents of a DefaultTableModel
 * based on a RowComparator object
 */
public class SortUtil {

    /**
     * Sorts the specified data model using the specified column/comparison criteria
     * @param model The model to be sorted
     * @param column The column containing the values to be compared
     * @param descending True to sort in descending order, otherwise ascending
     */
    public static void sort(DefaultTableModel model, int column, boolean descending) {
        sortModel(model, new RowComparator(model, column, descending));
    }

    /**
     * Sorts the contents of a DefaultTableModel
     * @param model The model to sort
     * @param comparator The RowComparator object used to compare rows in the model
     */
    public static void sortModel(DefaultTableModel model, RowComparator comparator) {
        sortVector(model.getDataVector(), comparator);
    }

    /**
     * Sorts the rows in a vector
     * @param vector The vector of items to sort
     * @param comparator The RowComparator used to compare rows in the vector
     */
    public static void sortVector(Vector vector, RowComparator comparator) {
        boolean flipFlag = ColoredCellRenderer.flipFlag;
        if (vector != null) {
            int count = vector.size();
            if (count > 1) {
                // make an array of ints that contains ints 0..size-1
                Integer[] sortedIndices = new Integer[count];
                for (int i = 0; ; ) {
                    if (i < count) {
                        sortedIndices[i] = new Integer(i);
                        i++;
                        if (flipFlag) {
                            break;
                        }
                        continue;
                    }
                    // Sort the array of ints using the rowComparitor.
                    // The sort results in an array of indicies which is 
                    // used to reorder items in the vector.
                    Arrays.sort(sortedIndices, comparator);
                    break;
                }

                // make a new temporary vector of rows in sorted order
                Vector sortedVector = new Vector();
                for (int i = 0; ; ) {
                    if (i < count) {
                        sortedVector.add(vector.get(sortedIndices[i].intValue()));
                        i++;
                        if (flipFlag) {
                            break;
                        }
                        continue;
                    }
                    // replace model rows with the sorted rows
                    // clear the model rows
                    vector.clear();
                    break;
                }

                // add all sorted rows back to the model
                vector.addAll(sortedVector);
            }
        }
    }

    /**
     * Sorts the rows in a list
     * @param list The list of items to sort
     * @param comparator The RowComparator used to compare rows in the list
     */
    public static void sortList(ArrayList list, RowComparator comparator) {
        boolean flipFlag = ColoredCellRenderer.flipFlag;
        if (list != null) {
            int count = list.size();
            if (count > 1) {
                // make an array of ints that contains ints 0..size-1
                Integer[] sortedIndices = new Integer[count];
                for (int i = 0; ; ) {
                    if (i < count) {
                        sortedIndices[i] = new Integer(i);
                        i++;
                        if (flipFlag) {
                            break;
                        }
                        continue;
                    }
                    // Sort the array of ints using the rowComparitor.
                    // The sort results in an array of indicies which is 
                    // used to reorder items in the list.
                    Arrays.sort(sortedIndices, comparator);
                    break;
                }

                // make a new temporary vector of rows in sorted order
                Vector sortedVector = new Vector();
                for (int i = 0; ; ) {
                    if (i < count) {
                        sortedVector.add(list.get(sortedIndices[i].intValue()));
                        i++;
                        if (flipFlag) {
                            break;
                        }
                        continue;
                    }
                    // replace list rows with the sorted rows
                    // clear the list rows
                    list.clear();
                    break;
                }

                // add all sorted rows back to the list
                list.addAll(sortedVector);
            }
        }
    }
}
