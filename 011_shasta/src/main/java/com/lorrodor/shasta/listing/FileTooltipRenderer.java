/*
 * Renders a table cell with the base renderer's highlighting and adds a tooltip holding the
 * absolute file path of that row's item. The item is fetched from the owner panel's item model by
 * row index.
 */
package com.lorrodor.shasta.listing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.sorttable.HighlightCellRenderer;
import com.lorrodor.shasta.util.ImageItem;

class FileTooltipRenderer extends HighlightCellRenderer {

    final ItemBrowserPanel owner;

    FileTooltipRenderer(ItemBrowserPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                value,
                isSelected,
                hasFocus,
                row, column);

        // The view row index goes straight to the model's getRow. When it returns null, no tooltip
        // is set here.
        ImageItem item = ItemBrowserPanel.getItemModel(owner).getRow(row);
        if (item != null) {
            label.setToolTipText(item.getFile().getAbsolutePath());
        }
        return label;
    }
}
