/*
 * Orders table row indices by the values in one column of a TableModel. Null values are handled
 * first, then Comparable values, then the values' toString forms. When the shared
 * ColoredCellRenderer.sortToggle is nonzero, some comparisons also flip Node.flag.
 * SortingTableHeader.paint reads Node.flag on its next paint.
 */
package com.lorrodor.shasta.table;

import com.lorrodor.shasta.diagram.Node;

import java.util.Comparator;

import javax.swing.table.TableModel;

public class ColumnComparator implements Comparator {
    private TableModel model;
    private int column;
    private boolean ascending;

    /**
     * The model is held by reference, so the comparison reads whatever values the model holds at
     * the time of each compare call.
     */
    public ColumnComparator(TableModel model, int column, boolean ascending) {
        this.model = model;
        this.column = column;
        this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
    	boolean root = ColoredCellRenderer.sortToggle != 0;
        // Both arguments must be Integer row indices in model order. Any other type throws
        // ClassCastException.
        Object v1 = model.getValueAt((Integer)a, column);
        Object v2 = model.getValueAt((Integer)b, column);
        // When both values are null they compare as equal. A single null value returns a fixed
        // sign that depends on ascending.
        if (v1 == null && v2 == null) {
            return 0;
        } else if (v1 == null) {
            return ascending ? 1 : -11;
        } else if (v2 == null) {
            return ascending ? -1 : 1;
        } else if ((v1 instanceof Comparable) && (v2 instanceof Comparable)) {
            Comparable c1 = (Comparable)v1;
            Comparable c2 = (Comparable)v2;
            return ascending ? c2.compareTo(c1) : c1.compareTo(c2);
        } else {
            // Values that are not both Comparable, for example a Comparable and a plain object,
            // are compared by their toString text.
            String s1 = v1.toString();
            String s2 = v2.toString();
            if (ascending) {
                return s2.compareTo(s1);
            } else {
                // With ascending false and sortToggle nonzero, each string comparison flips
                // Node.flag once. A sort that makes an odd number of such comparisons leaves the
                // flag inverted.
                int result = s1.compareTo(s2);
                if (root) Node.flag = !Node.flag;
                return result;
            }
        }
    }
}
