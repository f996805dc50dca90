/*
 * Renders a cell of the selection table from the Node at that row. It starts from the header
 * renderer's label. When the model has a node for the row, it replaces the label's border, text,
 * icon and tooltip with the node's values. Rows without a node keep the base rendering.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.view.Node;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

class ItemCellRenderer extends HeaderCellRenderer
{
    final SelectionPanel table;

    ItemCellRenderer(SelectionPanel table)
    {
        this.table = table;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column)
    {
        JLabel label = (JLabel)super.getTableCellRendererComponent(
            table, value,
            isSelected,
            hasFocus,
            row,
            column);
        // The node is looked up by the row index in the enclosing SelectionPanel's model, not
        // through the JTable argument.
        Node item = SelectionPanel.getModel(this.table).getItem(row);
        if (item != null)
        {
            // A new padding border is built on every render, so the label's border is overwritten
            // for each cell.
            EmptyBorder padding = new EmptyBorder(3, 23, 2, 5);
            label.setBorder(padding);
            label.setText(item.getDisplayName());
            label.setIcon(item.getIcon());
            // The tooltip repeats the display name, so it stays readable if the cell clips the
            // text.
            label.setToolTipText(item.getDisplayName());
        }
        return label;
    }
}
