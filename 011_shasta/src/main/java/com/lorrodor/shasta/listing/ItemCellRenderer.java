/*
 * Left-aligned highlighting cell renderer that shows a ControlSpec value by its name. Any other
 * value keeps the text the base renderer gave it.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.database.ControlSpec;
import com.lorrodor.shasta.sorttable.HighlightCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

class ItemCellRenderer extends HighlightCellRenderer {

    public ItemCellRenderer() {
        super(JLabel.LEFT);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int col) {
        // The base call sets colours and default text first, so the setText below changes only the
        // text and keeps the highlighting.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        if (value instanceof ControlSpec) {
            setText(((ControlSpec) value).getName());
        }
        return this;
    }
}
