package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog4.CaptureItem;
import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * First column of the {@link ProfileListPanel} table: shows the item's name
 * (as 011 listing.ItemCellRenderer for its record table).
 */
class TypeCellRenderer extends ColoredCellRenderer {

    public TypeCellRenderer() {
        super(JLabel.LEFT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        if (value instanceof CaptureItem) {
            setText(((CaptureItem) value).getName());
        }
        return this;
    }
}
