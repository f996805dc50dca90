/*
 * Table cell renderer that draws a Boolean cell as a centred check box, reusing this one component
 * for every cell.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    public CheckBoxCellRenderer() {
        this.setHorizontalAlignment(0);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.setForeground(table.getForeground());
        this.setBackground(table.getBackground());
        // A null value shows unchecked, and a non-Boolean value throws ClassCastException.
        this.setSelected(value != null && ((Boolean)value).booleanValue());
        return this;
    }
}
