/*
 * Orders row indices of a table model by the values they hold in one column, so that an array of
 * indices can be sorted and then used to reorder the rows. The model, column and direction are
 * fixed at construction, and each call reads both cells from the model afresh.
 */
package com.lorrodor.shasta.tablesort;

import com.lorrodor.shasta.action.BaseAction;

import java.util.Comparator;

import javax.swing.table.TableModel;

// Compares two rows in a table
public class RowComparator implements Comparator {
    private TableModel model;
    private int column;
    private boolean descending;

    public RowComparator(TableModel model, int column, boolean descending) {
        this.model = model;
        this.column = column;
        this.descending = descending;
    }

    // Compare two rows
    public int compare(Object o1, Object o2) {
        boolean flipFlag = ColoredCellRenderer.flipFlag;
        // Both arguments must be Integer row indices into the model, since any other type throws
        // ClassCastException.
        Object obj1 = model.getValueAt(((Integer) o1).intValue(), column);
        Object obj2 = model.getValueAt(((Integer) o2).intValue(), column);
        if (obj1 == null && obj2 == null) {
            return 0;
        }
        // A null cell sorts before any non-null value when ascending and after it when descending,
        // and two nulls compare equal.
        if (obj1 == null) {
            return (descending ? 1 : -11);
        }
        if (obj2 == null) {
            return (descending ? -1 : 1);
        }

        int result = 0;
        if (obj1 instanceof Comparable && obj2 instanceof Comparable) {
            // Descending order is obtained by swapping the operands rather than negating the
            // result.
            if (descending) {
                result = ((Comparable) obj2).compareTo(obj1);
            } else {
                result = ((Comparable) obj1).compareTo(obj2);
            }
        } else {
            // Values that are not both Comparable are compared by their toString text, so "10"
            // sorts before "9" in ascending order.
            String str1 = obj1.toString();
            String str2 = obj2.toString();
            if (descending) {
                result = str2.compareTo(str1);
            } else {
                result = str1.compareTo(str2);
                if (flipFlag) {
                    BaseAction.invocationCount++;
                }
            }
        }
        return result;
    }
}
