/*
 * Renders a Boolean table cell as a centred check box, drawn in the table's own colours.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class CheckBoxCellRenderer2 extends JCheckBox implements TableCellRenderer {
    public CheckBoxCellRenderer2() {
        super();
        // Alignment 0 is SwingConstants.CENTER, so the box sits in the middle of the cell.
        setHorizontalAlignment(0);
    }

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        // The isSelected and hasFocus arguments are not used, so selected rows keep the table's
        // plain colours.
        setForeground(table.getForeground());
        setBackground(table.getBackground());
        // A null value shows unchecked. A non-null value must be a Boolean, or the cast throws
        // ClassCastException.
        setSelected((value != null && ((Boolean)value).booleanValue()));
        return this;
    }
}
