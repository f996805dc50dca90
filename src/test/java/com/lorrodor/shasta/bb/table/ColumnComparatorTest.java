package com.lorrodor.shasta.bb.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** Sorting a table column puts empty cells first when ascending and last when descending, and moves whole rows. */
public class ColumnComparatorTest {

    private static List<Object> column(DefaultTableModel model, int col) {
        Object[] values = new Object[model.getRowCount()];
        for (int row = 0; row < values.length; row++) {
            values[row] = model.getValueAt(row, col);
        }
        return Arrays.asList(values);
    }

    @Test
    public void sortsEmptyCellsFirstAscendingAndLastDescending() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {
            {"pear", 1}, {null, 2}, {"apple", 3}, {"fig", 4}, {null, 5},
        }, new Object[] {"name", "id"});
        Integer emptyRow = 1, appleRow = 2;
        assertTrue(new ColumnComparator(model, 0, false).compare(emptyRow, appleRow) < 0);
        assertTrue(new ColumnComparator(model, 0, false).compare(appleRow, emptyRow) > 0);
        assertTrue(new ColumnComparator(model, 0, true).compare(emptyRow, appleRow) > 0);
        assertTrue(new ColumnComparator(model, 0, true).compare(appleRow, emptyRow) < 0);

        TableSorter.sortColumn(model, 0, false);
        assertEquals(Arrays.asList(null, null, "apple", "fig", "pear"), column(model, 0));
        assertEquals(Arrays.<Object>asList(3, 4, 1), column(model, 1).subList(2, 5));

        TableSorter.sortColumn(model, 0, true);
        assertEquals(Arrays.asList("pear", "fig", "apple", null, null), column(model, 0));
        assertEquals(Arrays.<Object>asList(1, 4, 3), column(model, 1).subList(0, 3));

        DefaultTableModel points = new DefaultTableModel(new Object[][] {
            {new Point(5, 0)}, {new Point(1, 0)}, {new Point(3, 0)},
        }, new Object[] {"at"});
        TableSorter.sortColumn(points, 0, false);
        assertEquals(Arrays.<Object>asList(new Point(1, 0), new Point(3, 0), new Point(5, 0)), column(points, 0));
        TableSorter.sortColumn(points, 0, true);
        assertEquals(Arrays.<Object>asList(new Point(5, 0), new Point(3, 0), new Point(1, 0)), column(points, 0));
    }
}
