package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Right-aligned cell renderer of the document list table (as DecimalCellRenderer of the
 * twin 001 browser.RecordTablePanel).
 */
class FlagCellRenderer extends HeaderCellRenderer {
    final DocumentPanel owner;
    private final NumberFormat format = NumberFormat.getNumberInstance();

    public FlagCellRenderer(DocumentPanel owner) {
        super(SwingConstants.RIGHT);
        this.owner = owner;
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        if (value == null) {
            setText("");
            return this;
        }
        setText(format.format(value));
        return this;
    }
}
