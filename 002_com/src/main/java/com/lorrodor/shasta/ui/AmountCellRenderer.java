package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Right-aligned cell renderer of the document list table (as DateCellRenderer of the
 * twin 001 browser.RecordTablePanel).
 */
class AmountCellRenderer extends HeaderCellRenderer {
    final DocumentPanel owner;
    private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public AmountCellRenderer(DocumentPanel owner) {
        super(SwingConstants.RIGHT);
        this.owner = owner;

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        if (value == null) {
            setText("");
            return this;
        }
        setText(format.format((Date) value));
        return this;
    }
}
