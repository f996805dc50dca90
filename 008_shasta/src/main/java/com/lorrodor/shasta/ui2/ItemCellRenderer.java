/*
 * Renders table cells through HeaderCellRenderer and then replaces the label text with the marked
 * or unmarked label from ItemListPanel, according to isMarked on the row's item, which comes from
 * the owner's table model.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.tableheader.HeaderCellRenderer;
import com.lorrodor.shasta.view.ImageViewlet2;

class ItemCellRenderer extends HeaderCellRenderer
{
    final ItemListPanel owner;

    ItemCellRenderer(ItemListPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The cast relies on the superclass returning a JLabel; the base rendering for selection
        // and focus is kept and only the text is overwritten.
        JLabel result = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        ImageViewlet2 item = ItemListPanel.getTableModel(owner).getItem(row);

        // When getItem gives null, the text set by the superclass stays.
        if (item != null)
        {
            result.setText(item.isMarked() ? ItemListPanel.getMarkedLabel() : ItemListPanel.getUnmarkedLabel());
        }

        return result;
    }
}
