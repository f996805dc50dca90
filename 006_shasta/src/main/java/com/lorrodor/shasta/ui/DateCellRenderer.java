/*
 * A table cell renderer that shows a Date value right-aligned, in the default locale's short
 * date-and-time style, and keeps a reference to the owning ItemTablePanel.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.table.LabelCellRendererBase;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class DateCellRenderer extends LabelCellRendererBase {

    final ItemTablePanel owner;
    private DateFormat dateFormat;

    public DateCellRenderer(ItemTablePanel parent) {
        super(SwingConstants.RIGHT);

        // Built once per renderer and reused for every cell this renderer paints.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT);

        this.owner = parent;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
        final int flag = RuntimeFlags.flag;

        // The base call applies selection and focus styling first; only the text is replaced
        // afterwards.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, col);

        Date modifiedOn = (Date) value;
        // With the flag at zero, an empty cell shows blank text and returns before any formatting.
        if (modifiedOn == null) {
            setText("");
            if (flag == 0) {
                return this;
            }
        }

        setText(dateFormat.format(modifiedOn));

        return this;
    }
}
