/*
 * Renders each table cell through the inherited header renderer, then, when the cell value is an
 * ElementType, replaces the icon and text with that element's icon and summary.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.tablesort.HeaderRenderer;
import com.lorrodor.shasta.ui.ElementType;

import java.awt.Component;

import javax.swing.JTable;

final class CellRenderer extends HeaderRenderer {

    public CellRenderer() {
        super(2);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The base renderer runs first, so values that are not ElementType keep whatever it set.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof ElementType) {
            ElementType e = (ElementType)value;
            setIcon(e.getIcon());
            setText(e.getSummary());
        }

        return this;
    }

}
