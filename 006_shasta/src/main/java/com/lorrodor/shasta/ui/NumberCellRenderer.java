/*
 * Right-aligned renderer that shows numeric cells with exactly two decimals and no grouping
 * separators; with a dot as decimal separator, 1234.5 shows as 1234.50.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class NumberCellRenderer extends HeaderCellRenderer {
    final ItemTablePanel owner;
    private NumberFormat numberFormat;

    public NumberCellRenderer(ItemTablePanel parent) {
        super(SwingConstants.RIGHT);

        // Takes the default locale's format, so the decimal separator follows that locale.
        this.numberFormat = NumberFormat.getNumberInstance();

        // Equal minimum and maximum force exactly two fraction digits: 3 shows as 3.00, and longer
        // fractions are rounded to two places.
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
        this.numberFormat.setGroupingUsed(false);

        this.owner = parent;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
        final int flag = LoggerFactory.stopFlag;

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, col);

        // With the flag at zero, null shows blank text and returns before format, which accepts
        // only Number values.
        if (value == null) {
            setText("");
            if (flag == 0) {
                return this;
            }
        }

        setText(numberFormat.format(value));

        return this;
    }
}
