package com.lorrodor.shasta.swing.render;

import com.lorrodor.shasta.view.Node;

import java.util.Comparator;

import javax.swing.table.TableModel;

public class RowComparator implements Comparator {
    private TableModel model;
    private int column;
    private boolean descending;

    /**
     * Builds a new row comparator for the given column.
     *
     * @param model      The table model.
     * @param column     The column to compare rows.
     * @param descending true for descending sort; false for ascending sort.
     */
    public RowComparator(TableModel model, int column, boolean descending) {
        this.model = model;
        this.column = column;
        this.descending = descending;
    }

    /**
     * Compares two rows from the table data.  Tries to perform
     * a meaningful comparison of the two values, taking into account
     * whether the sort is ascending or descending, that one or both
     * values may be null, and whether the values are comparable or
     * only compared by their text.
     *
     * @param obj1 The first row index to compare
     * @param obj2 The second row index to compare
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        int sens = HeaderCellRenderer.toggleFlag;

        Object val1 = model.getValueAt(((Integer) obj1).intValue(), column);
        Object val2 = model.getValueAt(((Integer) obj2).intValue(), column);
        if (val1 == null && val2 == null) {
            return 0;
        }

        if (val1 == null) {
            if (descending) {
                return 1;
            }

            return -11;
        }
        if (val2 == null) {
            if (descending) {
                return -1;
            }

            return 1;
        }
        if (val1 instanceof Comparable && val2 instanceof Comparable) {
            if (descending) {
                return ((Comparable) val2).compareTo(val1);
            }

            return ((Comparable) val1).compareTo(val2);
        }

        if (descending) {
            return val2.toString().compareTo(val1.toString());
        }

        int res = val1.toString().compareTo(val2.toString());
        if (sens != 0) {
            Node.globalCounter++;
        }
        return res;
    }
}
