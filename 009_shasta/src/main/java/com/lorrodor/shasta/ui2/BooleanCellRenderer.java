/*
 * Draws boolean table cells as a centered check box, using this one instance for every cell it
 * paints.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class BooleanCellRenderer
    extends JCheckBox
    implements TableCellRenderer
{
    public BooleanCellRenderer()
    {
        setHorizontalAlignment(JLabel.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column)
    {
        // Takes the table's own colors whatever isSelected and hasFocus say, so the cell is not
        // painted in the selection color.
        setForeground(table.getForeground());
        setBackground(table.getBackground());

        // A null value shows as unchecked; a value that is not a Boolean fails the cast with
        // ClassCastException.
        setSelected(value != null && (Boolean) value);

        return (this);
    }
}
